// Stand-in for the AMap maps SDK's camera position.
package com.amap.api.maps.model;

public class CameraPosition {
	public final float bearing;

	public CameraPosition(float bearing) {
		this.bearing = bearing;
	}
}
