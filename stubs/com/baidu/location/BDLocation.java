// Stand-in for the Baidu location SDK's result: here always a failed fix, with no address.
package com.baidu.location;

public class BDLocation {
	BDLocation() {
	}

	public String getCity() {
		return null;
	}
}
