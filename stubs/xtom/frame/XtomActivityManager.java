// Stands in for the xtom.frame library (not served by any registry): the stack of open activities.
package xtom.frame;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class XtomActivityManager {
	private static final List<Activity> activities = new ArrayList<Activity>();

	/** Called by a base activity when it is created. */
	public static void add(Activity activity) {
		activities.add(activity);
	}

	/** Called by a base activity when it is destroyed. */
	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every activity that was added and not yet removed. */
	public static void finishAll() {
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
