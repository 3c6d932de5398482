// Stand-in for the AMap maps SDK's camera move (the stand-in map has no camera to move).
package com.amap.api.maps;

public class CameraUpdate {
	CameraUpdate() {
	}
}
