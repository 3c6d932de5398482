/*
 * Abstract list-adapter base that adds nothing of its own; it only passes a Context or an
 * XtomFragment to the matching HemaAdapter constructor.
 */
package com.welvatro.cjzx;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaAdapter;

import xtom.frame.XtomFragment;

/**
 * 适用cjzx的列表适配器
 */
public abstract class CJZXAdapter extends HemaAdapter {

	public CJZXAdapter(Context context) {
		super(context);
	}

	public CJZXAdapter(XtomFragment fragment) {
		super(fragment);
	}
}
