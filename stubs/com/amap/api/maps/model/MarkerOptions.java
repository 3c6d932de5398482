// Stand-in for the AMap maps SDK's marker settings (the stand-in map draws no markers).
package com.amap.api.maps.model;

public class MarkerOptions {
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
