/*
 * Holds a user's login token, read from the "token" field of a JSON object or given directly, and
 * replaceable through setToken.
 */
package com.welvatro.hm_FrameWork;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户基类，保存登录令牌token
 */
public class HemaUser extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;

	public HemaUser(JSONObject jsonObject) throws DataParseException {
		// A null object leaves token null. A JSONException is wrapped in DataParseException, the
		// exception type the result parsers declare.
		if (jsonObject != null) {
			try {
				token = get(jsonObject, "token");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public HemaUser(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
