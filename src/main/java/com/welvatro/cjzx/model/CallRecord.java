/*
 * Parses one record of five string fields from a JSON object, reading each key of the same name
 * through the inherited get helper and exposing the values through getters only.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class CallRecord extends XtomObject {
	private String id;
	private String linkname;
	private String telphone;
	private String regdate;
	private String keytype;


	public String getKeytype() {
		return keytype;
	}

	@Override
	public String toString() {
		return "CallRecord [id=" + id + ", linkname=" + linkname
				+ ", telphone=" + telphone + ", regdate=" + regdate
				+ ", keytype=" + keytype + "]";
	}

	public String getId() {
		return id;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getRegdate() {
		return regdate;
	}

	/**
	 * A null argument leaves all five fields null. Any exception while reading keys is rethrown
	 * wrapped in DataParseException.
	 */
	public CallRecord(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				linkname = get(jsonObject, "linkname");
				telphone = get(jsonObject, "telphone");
				regdate = get(jsonObject, "regdate");
				keytype = get(jsonObject, "keytype");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

}
