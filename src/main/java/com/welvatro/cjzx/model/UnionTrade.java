package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class UnionTrade extends XtomObject {

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
	}
}
