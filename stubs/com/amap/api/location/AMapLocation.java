// Stand-in for the AMap location SDK's fix; the stand-in never has one to give.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	AMapLocation(String provider) {
		super(provider);
	}
}
