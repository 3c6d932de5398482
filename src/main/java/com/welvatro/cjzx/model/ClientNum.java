/*
 * Describes one user in a user list: id, nickname, mobile and registration date, each copied as a
 * string from a server JSON object.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-用户量中的一个用户
 */
public class ClientNum extends XtomObject {
	private String id;
	private String nickname;
	private String mobile;
	private String regdate;

	/**
	 * With null input all four fields stay null; failures while reading are wrapped in
	 * DataParseException.
	 */
	public ClientNum(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				nickname = get(jsonObject, "nickname");
				mobile = get(jsonObject, "mobile");
				regdate = get(jsonObject, "regdate");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRegdate() {
		return regdate;
	}
}
