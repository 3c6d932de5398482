/*
 * Lazily created singleton. saveContext keeps the application context of what it is given, not the
 * given Context itself.
 */
package com.welvatro.cjzx;

import android.content.Context;

/**
 * 定位：保存启动页的Context（定位服务为替身，不提供位置）
 */
public class CJZXLocation {
	private static CJZXLocation location;
	private Context context;

	public static CJZXLocation getInstance() {
		if (location == null) {
			location = new CJZXLocation();
		}
		return location;
	}

	public void saveContext(Context context) {
		this.context = context.getApplicationContext();
	}
}
