// Stand-in for the AMap search SDK's route planner (not rebuilt): no search service is reachable here, so every query reports no route (null, non-zero code) on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	/** Any code but 0 is a failure to the callers. */
	private static final int NO_RESULT = 1;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		/**
		 * Keeps neither point, unlike the SDK's class.
		 */
		public FromAndTo(LatLonPoint from, LatLonPoint to) {
		}
	}

	public static class BusRouteQuery {
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
		}
	}

	public static class DriveRouteQuery {
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
		}
	}

	public static class WalkRouteQuery {
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the query and posts null with code 1, where the AMap SDK runs the search; listener
	 * is read when the post runs.
	 */
	public void calculateBusRouteAsyn(BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onBusRouteSearched(null, NO_RESULT);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onDriveRouteSearched(null, NO_RESULT);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onWalkRouteSearched(null, NO_RESULT);
			}
		});
	}
}
