// Stand-in for the Alibaba IM SDK's login parameters (the stand-in never sends them anywhere).
package com.alibaba.mobileim;

public class YWLoginParam {
	private YWLoginParam() {
	}

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam();
	}
}
