/*
 * Parses a two-field state record, name and openflag, from a JSON object through the inherited get
 * helper, with getters only.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OneBuyState extends XtomObject{
	private String name;
	private String openflag;
	
	public String getName() {
		return name;
	}

	public String getOpenflag() {
		return openflag;
	}

	@Override
	public String toString() {
		return "OneBuyState [name=" + name + ", openflag=" + openflag + "]";
	}

	/**
	 * A null argument leaves both fields null, and read failures surface as DataParseException.
	 */
	public OneBuyState(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				openflag = get(jsonObject, "openflag");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}
}
