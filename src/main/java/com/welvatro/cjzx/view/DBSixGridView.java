/*
 * Subclasses HemaGridView and only forwards the two standard view constructors, adding no
 * behaviour of its own.
 */
package com.welvatro.cjzx.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvatro.hm_FrameWork.view.HemaGridView;

/**
 * 显示全部行、不自行滚动的GridView（列表项中的城市宫格）
 */
public class DBSixGridView extends HemaGridView {

	public DBSixGridView(Context context) {
		super(context);
	}

	public DBSixGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
