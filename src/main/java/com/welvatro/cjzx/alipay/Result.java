/*
 * Parses a semicolon-separated key=value string. Outer braces are stripped from each value, and
 * resultStatus, memo and result are kept. Parts without '=' and unknown keys are skipped. A null
 * input leaves the status at 0 and both strings null.
 */
package com.welvatro.cjzx.alipay;

/**
 * 支付宝返回结果，格式如 resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private int resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			// "memo={paid}" gives key "memo" and value "paid". A value without both braces is kept
			// as is.
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				try {
					// A non-numeric status becomes 0.
					resultStatus = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					resultStatus = 0;
				}
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/** 9000为支付成功 */
	public int getResultStatus() {
		return resultStatus;
	}

	/** 给用户看的说明，没有时为结果串 */
	public String getResult() {
		// A null or empty memo falls back to result, which may itself be null.
		return memo == null || memo.length() == 0 ? result : memo;
	}
}
