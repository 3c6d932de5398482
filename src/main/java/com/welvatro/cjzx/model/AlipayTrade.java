package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AlipayTrade extends XtomObject {

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
	}
}
