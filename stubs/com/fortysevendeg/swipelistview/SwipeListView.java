// Stand-in for the SwipeListView library: a ListView whose rows slide open sideways to reveal their actions, with taps, dismissals and data changes reported to a listener.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {
	private static final int MODE_NONE = 0, MODE_BOTH = 1, MODE_RIGHT = 2, MODE_LEFT = 3;
	private static final int ACTION_REVEAL = 0, ACTION_DISMISS = 1;

	private BaseSwipeListViewListener listener;
	private int swipeMode = MODE_BOTH;
	private int swipeActionLeft = ACTION_REVEAL;
	private float offsetLeft;
	private long animationTime;
	private boolean openOnLongPress = true;
	private final Set<Integer> opened = new HashSet<Integer>();
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			opened.clear();
			for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationX(0);
			if (listener != null) listener.onListChanged();
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				view.setTranslationX(0);
			}
		});
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!openOnLongPress || swipeMode == MODE_NONE) return false;
				open(position);
				return true;
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** How much of an opened row stays in view, in pixels. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) getAdapter().unregisterDataSetObserver(observer);
		super.setAdapter(adapter);
		if (adapter != null) adapter.registerDataSetObserver(observer);
		opened.clear();
	}

	/** Slides an opened row back. */
	public void closeAnimate(int position) {
		if (opened.remove(position)) slide(position, 0);
	}

	/** Removes a row: the listener's onDismiss drops it from the data. */
	public void dismiss(int position) {
		closeAnimate(position);
		if (listener != null) listener.onDismiss(new int[] { position });
	}

	private void open(int position) {
		if (opened.add(position)) slide(position, -(getWidth() - offsetLeft));
	}

	/**
	 * Moves the whole row, where the library slides only its front view, and only a row on screen.
	 */
	private void slide(int position, float x) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) row.animate().translationX(x).setDuration(animationTime);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (listener != null) listener.onClickFrontView(position);
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onTouchEvent(ev);
	}

	/** True while a sideways drag on a row is being handled here; on release a left drag opens (or dismisses) it, a right drag closes it. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		// Unlike the library, the row does not follow the finger while dragging; it moves only on
		// release.
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && swipeMode != MODE_NONE
					&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) return false;
			swiping = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) return true;
			// Any left drag past the touch slop opens the row, where the library needs a longer
			// drag or a fling.
			if (ev.getX() - downX < 0) {
				if (swipeMode == MODE_RIGHT) return true;
				if (swipeActionLeft == ACTION_DISMISS) dismiss(downPosition);
				else open(downPosition);
			} else {
				closeAnimate(downPosition);
			}
			return true;
		}
		return false;
	}
}
