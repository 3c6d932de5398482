// Stand-in for the AMap search SDK's geocode request: an address and the city to look in.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	public GeocodeQuery(String locationName, String city) {
	}
}
