package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodType extends XtomObject {

	public GoodType(JSONObject jsonObject) throws DataParseException {
	}
}
