/*
 * A RecyclerView touch listener watches each event without consuming it. A gesture detector
 * decides when a touch ends a single tap, and the callback then gets the row under the finger and
 * its adapter position.
 */
package com.fenretia.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目点击: a tap on a row reports the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		// onSingleTapUp returning true makes the detector's onTouchEvent report true only on the
		// up event of a tap. Scrolls, flings and long presses report false.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// The row is looked up first, so taps on empty space below the last row report nothing.
		if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			int position = view.getChildAdapterPosition(child);
			// NO_POSITION appears while a row is being removed or the adapter changed before the
			// next layout, so such taps are dropped.
			if (position != RecyclerView.NO_POSITION) {
				mListener.onItemClick(child, position);
			}
		}
		// Returning false never intercepts, so the list still scrolls and child views still get
		// their touches.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
