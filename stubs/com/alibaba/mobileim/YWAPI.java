// Stand-in for the Alibaba IM SDK's entry point: hands out a kit per user and app key.
package com.alibaba.mobileim;

public class YWAPI {
	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return new YWIMKit();
	}
}
