/*
 * Bundles one route from the AMap route search: display name, time and distance strings, slots for
 * a bus, drive and walk path, and the start and end points. It is plain data with getters only.
 */
package com.welvatro.cjzx.model;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

/**
 * 实体类-一条路线：公交、驾车或步行的路径只有一个不为null
 */
public class Route {
	private String name;
	private String time;
	private String distance;
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private LatLonPoint fromPoint;
	private LatLonPoint toPoint;

	/**
	 * Stores every argument as given and checks nothing, so which path is non-null depends
	 * entirely on the caller; readers should test each path getter for null.
	 */
	public Route(String name, String time, String distance, BusPath busPath,
			DrivePath drivePath, WalkPath walkPath, LatLonPoint fromPoint,
			LatLonPoint toPoint) {
		this.name = name;
		this.time = time;
		this.distance = distance;
		this.busPath = busPath;
		this.drivePath = drivePath;
		this.walkPath = walkPath;
		this.fromPoint = fromPoint;
		this.toPoint = toPoint;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public BusPath getBusPath() {
		return busPath;
	}

	public DrivePath getDrivePath() {
		return drivePath;
	}

	public WalkPath getWalkPath() {
		return walkPath;
	}

	public LatLonPoint getFromPoint() {
		return fromPoint;
	}

	public LatLonPoint getToPoint() {
		return toPoint;
	}
}
