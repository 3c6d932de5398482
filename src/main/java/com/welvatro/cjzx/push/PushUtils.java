/*
 * Reads and writes the push-binding state in SharedPreferences under fixed keys, and reads
 * application meta-data from the manifest. Only the bind flag is written here; user id and channel
 * id are only read.
 */
package com.welvatro.cjzx.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 推送的绑定状态、userId、channelId（保存在SharedPreferences中）
 */
public class PushUtils {

	/** 是否已绑定推送 */
	public static boolean hasBind(Context context) {
		// Calling equals on the constant means a missing or null entry reads as not bound.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "push_bind"));
	}

	public static void setBind(Context context, boolean bind) {
		XtomSharedPreferencesUtil.save(context, "push_bind", bind ? "true"
				: "false");
	}

	public static String getUserId(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_user_id");
	}

	public static String getChannelId(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_channel_id");
	}

	/** 读取AndroidManifest中application的meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Returns null when the application has no meta-data, when the key is absent or not a
			// string, or when the package lookup fails.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
