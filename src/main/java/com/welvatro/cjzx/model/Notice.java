/*
 * Holds one notification read from a server JSON object: id, sender nickname and avatar, content,
 * looktype and regdate, all kept as the raw strings received.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-通知
 */
public class Notice extends XtomObject {
	private String id;
	private String nickname;
	private String avatar;
	private String content;
	private String looktype;
	private String regdate;

	/**
	 * With null input every field stays null; any exception while reading a key is rethrown as
	 * DataParseException, so one bad field fails the whole notice.
	 */
	public Notice(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				looktype = get(jsonObject, "looktype");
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

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getRegdate() {
		return regdate;
	}
}
