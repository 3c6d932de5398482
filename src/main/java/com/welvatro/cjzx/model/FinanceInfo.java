/*
 * Represents one account-statement entry (id, keytype, total_fee and regdate), each kept as the
 * raw string from a server JSON object, so amounts are not parsed into numbers here.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-账户明细
 */
public class FinanceInfo extends XtomObject {
	private String id;
	private String keytype;
	private String total_fee;
	private String regdate;

	/**
	 * Null input leaves the fields null; read errors are rethrown as DataParseException.
	 */
	public FinanceInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				total_fee = get(jsonObject, "total_fee");
				regdate = get(jsonObject, "regdate");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getRegdate() {
		return regdate;
	}
}
