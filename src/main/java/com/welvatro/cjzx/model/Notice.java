package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Notice extends XtomObject {

	public Notice(JSONObject jsonObject) throws DataParseException {
	}
}
