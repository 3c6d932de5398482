package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BankInfo extends XtomObject {

	public BankInfo(JSONObject jsonObject) throws DataParseException {
	}
}
