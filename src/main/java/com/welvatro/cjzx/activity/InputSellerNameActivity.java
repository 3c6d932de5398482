/*
 * Changes only the title and empty-input message, so the shop name is returned under the inherited
 * "nickname" key.
 */
package com.welvatro.cjzx.activity;

/**
 * 输入店铺名称，以"nickname"返回
 */
public class InputSellerNameActivity extends InputActivity {
	{
		title = "店铺名称";
		emptyMsg = "请输入店铺名称";
	}
}
