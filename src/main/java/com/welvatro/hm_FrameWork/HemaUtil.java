/*
 * Static helpers that read the app's version name, compare dotted version strings, and store a
 * third-party-login flag in shared preferences.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 框架的工具方法：版本号、是否需要更新、第三方登录标记
 */
public class HemaUtil {

	/** 当前客户端版本号（versionName），如 "1.0" */
	public static String getAppVersionForSever(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0" when the package manager cannot find this package.
			return "1.0";
		}
	}

	/**
	 * 按点分隔的数字逐段比较，服务器版本较新时返回true，如 "1.2" 与 "1.10" 返回true
	 */
	public static boolean isNeedUpDate(String current, String sysVersion) {
		if (current == null || sysVersion == null) {
			return false;
		}
		String[] c = current.trim().split("\\.");
		String[] s = sysVersion.trim().split("\\.");
		// Walks to the longer length and pads missing segments with 0. For "1.2" against "1.10" it
		// compares 1 to 1, then 2 to 10, and returns true. For "1.0" against "1" every segment is
		// equal, so it returns false.
		for (int i = 0; i < Math.max(c.length, s.length); i++) {
			int cv = i < c.length ? toInt(c[i]) : 0;
			int sv = i < s.length ? toInt(s[i]) : 0;
			if (sv != cv) {
				return sv > cv;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A non-numeric segment counts as 0, so "1.a" equals "1.0".
			return 0;
		}
	}

	/** 保存是否为第三方登录 */
	public static void setThirdSave(Context context, boolean thirdSave) {
		XtomSharedPreferencesUtil.save(context, "thirdsave", thirdSave ? "true"
				: "false");
	}
}
