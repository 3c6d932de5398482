package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class JobInfo extends XtomObject {

	public JobInfo(JSONObject jsonObject) throws DataParseException {
	}
}
