package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class District extends XtomObject {

	public District(JSONObject jsonObject) throws DataParseException {
	}
}
