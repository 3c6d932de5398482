// Stand-in for the AMap maps SDK's marker image.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
