/*
 * Sets up the text editor for a multi-line shop introduction, returned under "intro".
 */
package com.welvatro.cjzx.activity;

import android.text.InputType;

/**
 * 输入店铺简介，以"intro"返回
 */
public class InputSellerIntroActivity extends InputActivity {
	{
		title = "店铺简介";
		emptyMsg = "请输入店铺简介";
		key = "intro";
		inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}
}
