package com.fenretia.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 支付流程中打开的界面
 */
public class ActivityManage {
	private static final List<Activity> activities = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
