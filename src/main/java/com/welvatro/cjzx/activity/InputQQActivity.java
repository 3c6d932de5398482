/*
 * Sets up the text editor for a QQ number that accepts digits only and is returned under "qq".
 */
package com.welvatro.cjzx.activity;

import android.text.InputType;

/**
 * 输入QQ号码，以"qq"返回
 */
public class InputQQActivity extends InputActivity {
	{
		title = "QQ";
		emptyMsg = "请输入QQ号码";
		key = "qq";
		inputType = InputType.TYPE_CLASS_NUMBER;
	}
}
