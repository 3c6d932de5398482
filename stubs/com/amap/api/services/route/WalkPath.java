// Stand-in for the AMap search SDK's walking path.
package com.amap.api.services.route;

public class WalkPath extends Path {
	WalkPath(long duration, float distance) {
		super(duration, distance);
	}
}
