// Stand-in for the Alipay SDK's payment call (billing is not rebuilt): it answers "cancelled by the user" (resultStatus 6001); only tests may set it to paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Set by tests only: true makes payments succeed. */
	public static boolean paid;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("memo", paid ? "" : "用户中途取消");
		result.put("result", "");
		return result;
	}
}
