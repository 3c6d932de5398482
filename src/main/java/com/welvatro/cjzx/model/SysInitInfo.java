package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SysInitInfo extends XtomObject {

	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
	}
}
