package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class AddressInfo extends XtomObject {

	public AddressInfo(JSONObject jsonObject) throws DataParseException {
	}
}
