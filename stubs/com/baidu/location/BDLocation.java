// Stand-in for the Baidu location SDK's result: the fix at the stand-in's place (standin.Place), or a failed one with no city.
package com.baidu.location;

public class BDLocation {
	private final String city;

	BDLocation(String[] fix) {
		city = fix == null ? null : fix[2];
	}

	public String getCity() {
		return city;
	}
}
