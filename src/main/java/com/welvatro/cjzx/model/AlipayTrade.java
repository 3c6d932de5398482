/*
 * Wraps the single "alipaysign" string from a server JSON object and returns it unchanged through
 * getAlipaysign.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-支付宝交易签名串
 */
public class AlipayTrade extends XtomObject {
	private String alipaysign;

	/**
	 * A null object leaves the value null; any read error surfaces as DataParseException.
	 */
	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
