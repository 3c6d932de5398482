/*
 * Reads the common reply envelope: a required success flag, a message, and an optional error code
 * that defaults to 0.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务器返回结果：{"success":true|false,"msg":"...","error_code":0,"infor":...}
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		// A null object leaves success false, so the result reads as a failure. A missing
		// "success" key throws, and the exception is wrapped in DataParseException.
		if (jsonObject != null) {
			try {
				success = jsonObject.getBoolean("success");
				msg = get(jsonObject, "msg");
				error_code = jsonObject.optInt("error_code", 0);
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}

	@Override
	public String toString() {
		return "HemaBaseResult [success=" + success + ", msg=" + msg
				+ ", error_code=" + error_code + "]";
	}
}
