/*
 * Converts dp to whole pixels, rounding: 10dp at density 1.5 gives 15.
 */
package com.luckpan.view;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Util {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
