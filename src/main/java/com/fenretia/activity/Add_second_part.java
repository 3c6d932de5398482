package com.fenretia.activity;

import android.view.View;

import com.fenretia.model.Url;

/**
 * 发布二手配件 (from MySecondHand_Fragment on its part tab): Add_second_car's form without the mileage; the item
 * goes to Url.Secondhand_add, its pictures as type "part".
 */
public class Add_second_part extends Add_second_car {

	@Override
	protected void initView() {
		super.initView();
		tip.setText("发布二手配件");
		new_price.setHint("价格（元）");
		run_km.setVisibility(View.GONE);
	}

	@Override
	protected String addUrl() {
		return Url.Secondhand_add;
	}

	@Override
	protected String type() {
		return "part";
	}
}
