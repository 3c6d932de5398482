// Stand-in for the AMap location SDK's fix: a platform Location at the stand-in's place.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	AMapLocation(String provider, double latitude, double longitude) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
	}
}
