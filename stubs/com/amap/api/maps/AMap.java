// Stand-in for the AMap maps SDK's map (not rebuilt): it draws nothing; turning my-location on or off activates or deactivates the location source.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap() {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) return;
		myLocationEnabled = enabled;
		if (locationSource == null) return;
		if (enabled) locationSource.activate(myLocationListener);
		else locationSource.deactivate();
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(0);
	}

	public void addMarker(MarkerOptions options) {
	}
}
