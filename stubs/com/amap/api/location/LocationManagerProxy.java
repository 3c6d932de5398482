// Stand-in for the AMap location SDK's manager (not rebuilt): each request gets one fix at the stand-in's place (standin.Place; null when the setting is empty) on the main looper, unless it is removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import standin.Place;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		Runnable report = new Runnable() {
			@Override
			public void run() {
				requests.remove(listener);
				String[] fix = Place.fix();
				listener.onLocationChanged(fix == null ? null : new AMapLocation(provider, Double.parseDouble(fix[0]), Double.parseDouble(fix[1])));
			}
		};
		removeUpdates(listener);
		requests.put(listener, report);
		handler.post(report);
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
