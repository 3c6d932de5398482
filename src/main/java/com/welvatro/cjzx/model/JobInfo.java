/*
 * Holds one job posting's id, name, pay and content as raw strings read from a server JSON object;
 * pay is not parsed into a number.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-职位
 */
public class JobInfo extends XtomObject {
	private String id;
	private String name;
	private String pay;
	private String content;

	/**
	 * Null input leaves all fields null; any read error is wrapped in DataParseException.
	 */
	public JobInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				pay = get(jsonObject, "pay");
				content = get(jsonObject, "content");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPay() {
		return pay;
	}

	public String getContent() {
		return content;
	}
}
