// Stand-in for the AMap search SDK's reverse-geocode result.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	RegeocodeResult() {
	}
}
