// Stand-in for the AMap location SDK's manager (not rebuilt): no fix can be had on this machine, so each request gets a null location on the main looper, unless it is removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		Runnable noFix = new Runnable() {
			@Override
			public void run() {
				requests.remove(listener);
				listener.onLocationChanged((AMapLocation) null);
			}
		};
		removeUpdates(listener);
		requests.put(listener, noFix);
		handler.post(noFix);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable r = requests.remove(listener);
		if (r != null) handler.removeCallbacks(r);
	}

	public void destroy() {
		for (Runnable r : requests.values()) handler.removeCallbacks(r);
		requests.clear();
	}
}
