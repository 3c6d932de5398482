// Stand-in for the older Alipay SDK's payment call (billing is not rebuilt): it answers "cancelled by the user" (resultStatus 6001); only tests may set it to paid (9000).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** Set by tests only: true makes payments succeed. */
	public static boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** The result as resultStatus={code};memo={text};result={text}. */
	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
