/*
 * Carries the seven prepay fields the server returns for a WeChat payment (appid, partnerid,
 * prepayid, package, noncestr, timestamp and sign) as raw strings.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-微信预支付交易
 */
public class WeixinTrade extends XtomObject {
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Named packageValue because package is a Java keyword; it is read from the JSON key
	 * "package".
	 */
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	/**
	 * Null input leaves all seven fields null; any read error is wrapped in DataParseException.
	 */
	public WeixinTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				appid = get(jsonObject, "appid");
				partnerid = get(jsonObject, "partnerid");
				prepayid = get(jsonObject, "prepayid");
				packageValue = get(jsonObject, "package");
				noncestr = get(jsonObject, "noncestr");
				timestamp = get(jsonObject, "timestamp");
				sign = get(jsonObject, "sign");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
