/*
 * Wraps the "tn" transaction number from a server JSON object and returns it unchanged through
 * getTn.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-银联交易流水号
 */
public class UnionTrade extends XtomObject {
	private String tn;

	/**
	 * Null input leaves tn null; read errors become DataParseException.
	 */
	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				tn = get(jsonObject, "tn");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTn() {
		return tn;
	}
}
