/*
 * Base list adapter that swaps in one hint row when the adapter reports empty. That row takes no
 * recycled view type, can't be clicked, and is built by getEmptyView with the configured text.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import xtom.frame.XtomAdapter;
import xtom.frame.XtomFragment;

/**
 * 列表适配器基类，列表为空时用getEmptyView显示提示文字
 */
public abstract class HemaAdapter extends XtomAdapter {
	private String emptyString = "列表为空";

	public HemaAdapter(Context context) {
		super(context);
	}

	public HemaAdapter(XtomFragment fragment) {
		super(fragment);
	}

	/** 设置列表为空时的提示文字 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/** 列表为空时的提示行不回收给getView，也不作为列表项点击 */
	@Override
	public int getItemViewType(int position) {
		// When the adapter is empty, IGNORE_ITEM_VIEW_TYPE keeps ListView from recycling the hint
		// view into a real item slot later.
		return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isEmpty();
	}

	/** 列表为空时显示的View，占满列表的高度 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		// A null parent, or one not yet laid out, gives 0, which falls back to WRAP_CONTENT. A
		// measured parent, say 800 px tall, makes the hint fill those 800 px.
		int height = parent == null ? 0 : parent.getHeight();
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setPadding(0, 40, 0, 40);
		return view;
	}
}
