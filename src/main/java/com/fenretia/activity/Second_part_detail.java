package com.fenretia.activity;

import android.view.View;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Url;

/**
 * 二手配件详情: as the car's, from the parts' route and with no mileage.
 */
public class Second_part_detail extends Second_car_detail {

	@Override
	protected String detailUrl() {
		return Url.Secondhand_info;
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title)).setText("二手配件详情");
		findViewById(R.id.run_km_row).setVisibility(View.GONE);
	}
}
