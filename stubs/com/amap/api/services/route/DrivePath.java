// Stand-in for the AMap search SDK's driving path.
package com.amap.api.services.route;

public class DrivePath extends Path {
	DrivePath(long duration, float distance) {
		super(duration, distance);
	}
}
