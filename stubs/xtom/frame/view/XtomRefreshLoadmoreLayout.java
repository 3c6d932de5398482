// Stands in for the xtom.frame library (not served by any registry): pull-to-refresh and load-more around a list.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top starts a refresh;
 * pulling up while it is at its bottom starts a load-more when that is enabled. Each start
 * reaches the OnStartListener; no new start happens until the caller reports success or
 * failure.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingmore;
	private float downY;
	private boolean atTop, atBottom;

	public XtomRefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public boolean isLoadmoreable() {
		return loadmoreable;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingmore() {
		return loadingmore;
	}

	/** Starts a refresh as a pull-down does. */
	public void startRefresh() {
		if (refreshing || loadingmore || onStartListener == null) {
			return;
		}
		refreshing = true;
		onStartListener.onStartRefresh(this);
	}

	/** Starts a load-more as a pull-up does, when load-more is enabled. */
	public void startLoadmore() {
		if (!loadmoreable || refreshing || loadingmore || onStartListener == null) {
			return;
		}
		loadingmore = true;
		onStartListener.onStartLoadmore(this);
	}

	public void refreshSuccess() {
		refreshing = false;
	}

	public void refreshFailed() {
		refreshing = false;
	}

	public void loadmoreSuccess() {
		loadingmore = false;
	}

	public void loadmoreFailed() {
		loadingmore = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View child = getChildCount() > 0 ? getChildAt(0) : this;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			atTop = !child.canScrollVertically(-1);
			atBottom = !child.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			float min = 60 * getResources().getDisplayMetrics().density;
			if (dy > min && atTop) {
				startRefresh();
			} else if (-dy > min && atBottom) {
				startLoadmore();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
