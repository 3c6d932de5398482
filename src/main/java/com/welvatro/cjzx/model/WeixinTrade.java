package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class WeixinTrade extends XtomObject {

	public WeixinTrade(JSONObject jsonObject) throws DataParseException {
	}
}
