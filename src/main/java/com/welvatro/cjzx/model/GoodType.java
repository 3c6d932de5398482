/*
 * Serves as either a product category or a sort option; the public type field tells them apart.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-特价商品分类，也用作排序方式的选项
 */
public class GoodType extends XtomObject {
	private String id;
	private String name;
	/** 选项种类：0为商品分类，1为价格排序 */
	public int type;

	/**
	 * Reads only id and name, so type keeps its default 0, the category kind.
	 */
	public GoodType(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * The only constructor that sets type, for example type 1 for a price-sort option.
	 */
	public GoodType(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
