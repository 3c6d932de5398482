// Stand-in for the AMap search SDK's route path: how long it takes (seconds) and how far it goes (metres).
package com.amap.api.services.route;

public class Path {
	private final long duration;
	private final float distance;

	Path(long duration, float distance) {
		this.duration = duration;
		this.distance = distance;
	}

	public long getDuration() {
		return duration;
	}

	public float getDistance() {
		return distance;
	}
}
