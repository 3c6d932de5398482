/*
 * Sets up the text editor to ask for a courier number, returned under "number" along with the
 * caller's extras.
 */
package com.welvatro.cjzx.activity;

/**
 * 发货时输入快递单号，以"number"返回，订单的"id"随结果带回
 */
public class InputNumberActivity extends InputActivity {
	{
		title = "快递单号";
		emptyMsg = "请输入快递单号";
		key = "number";
	}
}
