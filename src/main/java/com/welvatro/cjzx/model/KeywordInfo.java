/*
 * Wraps a single name string parsed from the "name" key of a JSON object.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 热搜记录
 */
public class KeywordInfo extends XtomObject {
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * A null argument leaves name null, and read failures are rethrown as DataParseException.
	 */
	public KeywordInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "KeywordInfo [name=" + name + "]";
	}
}
