package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Route extends XtomObject {

	public Route(JSONObject jsonObject) throws DataParseException {
	}
}
