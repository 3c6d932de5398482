package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ClientNum extends XtomObject {

	public ClientNum(JSONObject jsonObject) throws DataParseException {
	}
}
