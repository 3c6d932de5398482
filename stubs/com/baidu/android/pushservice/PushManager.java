// Stand-in for the Baidu push SDK (not rebuilt): starting and stopping the push service do nothing, so no bind result ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
