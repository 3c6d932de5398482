/*
 * Holds a bank's id and name read from one server JSON object, returned as-is by the two getters.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-银行
 */
public class BankInfo extends XtomObject {
	private String id;
	private String name;

	/**
	 * Null input yields null fields; any read error is rethrown wrapped in DataParseException.
	 */
	public BankInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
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
}
