/*
 * Keeps a static list of activities and drops any entries already finishing or destroyed each time
 * a new one is added.
 */
package com.fenretia.util;

import android.app.Activity;

import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 支付流程中打开的界面
 */
public class ActivityManage {
	/**
	 * Static, so every ActivityManage instance shares the same list.
	 */
	private static final List<Activity> activities = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// isDestroyed exists only from API 17, so older devices prune by isFinishing alone.
			if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
				it.remove();
			}
		}
		activities.add(activity);
	}
}
