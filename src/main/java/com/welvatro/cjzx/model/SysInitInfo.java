/*
 * Holds the settings the server returns at startup: service and plugin addresses, start image,
 * Android update fields, page size, service phone and invite text. Every value stays a string
 * except sys_pagesize, which is parsed to an int so paging code can use it directly. toString
 * prints all nine fields.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-系统初始化信息
 */
public class SysInitInfo extends XtomObject {
	private String sys_web_service;
	private String sys_plugins;
	private String start_img;
	private String android_must_update;
	private String android_last_version;
	private String android_update_url;
	/** 分页时每页的条数 */
	private int sys_pagesize;
	private String sys_service_phone;
	private String msg_invite;

	/**
	 * Null input leaves the strings null and sys_pagesize 0; any exception in reading or parsing
	 * is wrapped in DataParseException.
	 */
	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				start_img = get(jsonObject, "start_img");
				android_must_update = get(jsonObject, "android_must_update");
				android_last_version = get(jsonObject, "android_last_version");
				android_update_url = get(jsonObject, "android_update_url");
				// When isNull reports the value as blank the page size is 0; "20" becomes 20,
				// while a non-numeric value such as "abc" makes parseInt throw
				// NumberFormatException, which the catch turns into DataParseException, failing
				// the whole object.
				String pagesize = get(jsonObject, "sys_pagesize");
				sys_pagesize = isNull(pagesize) ? 0 : Integer.parseInt(pagesize);
				sys_service_phone = get(jsonObject, "sys_service_phone");
				msg_invite = get(jsonObject, "msg_invite");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getStart_img() {
		return start_img;
	}

	public String getAndroid_must_update() {
		return android_must_update;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins
				+ ", start_img=" + start_img
				+ ", android_must_update=" + android_must_update
				+ ", android_last_version=" + android_last_version
				+ ", android_update_url=" + android_update_url
				+ ", sys_pagesize=" + sys_pagesize
				+ ", sys_service_phone=" + sys_service_phone
				+ ", msg_invite=" + msg_invite + "]";
	}
}
