// Stand-in for the JPush SDK (not rebuilt): no push service is reachable here, so the device has no registration ID and setting an alias times out.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	/** The code JPush reports when the alias can't be set in time. */
	private static final int TIMEOUT = 6002;

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(TIMEOUT, alias, tags);
			}
		});
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
