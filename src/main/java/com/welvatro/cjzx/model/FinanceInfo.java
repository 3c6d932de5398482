package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FinanceInfo extends XtomObject {

	public FinanceInfo(JSONObject jsonObject) throws DataParseException {
	}
}
