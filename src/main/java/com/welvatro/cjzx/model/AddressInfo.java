/*
 * Builds a read-only shipping address (id, contact name, mobile, address and its detail line) from
 * one server JSON object; after construction the values are only read back through the getters.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-收货地址
 */
public class AddressInfo extends XtomObject {
	private String id;
	private String name;
	private String mobile;
	private String address;
	private String address_detail;

	/**
	 * Passing null leaves every field null instead of failing; any exception while reading a key
	 * becomes a DataParseException.
	 */
	public AddressInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				mobile = get(jsonObject, "mobile");
				address = get(jsonObject, "address");
				address_detail = get(jsonObject, "address_detail");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_detail() {
		return address_detail;
	}
}
