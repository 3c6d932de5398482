package com.fenretia.activity;

import com.fenretia.model.Url;

/**
 * 重汽轻卡: as Car_parts, the truck brands from their own route; a brand opens Heavy_shop_list.
 */
public class Heavy_truck extends Car_parts {

	@Override
	protected String title() {
		return "重汽轻卡";
	}

	@Override
	protected String bandUrl() {
		return Url.heavy_truck;
	}

	@Override
	protected Class<?> shopList() {
		return Heavy_shop_list.class;
	}
}
