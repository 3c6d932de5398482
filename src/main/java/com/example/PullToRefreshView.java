/*
 * A vertical layout that places its inflated content between a header bar and a footer bar of zero
 * height. onInterceptTouchEvent takes the gesture only when the content cannot scroll further that
 * way. onTouchEvent then grows the bar and moves its state from pull to release, and lifting the
 * finger either starts a refresh through the listener or collapses the bar. Header and footer keep
 * separate states, and while either is refreshing no new pull is taken.
 */
package com.example;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载: pulling the content down at its top (or up at its bottom) past a threshold and
 * letting go starts a header (footer) refresh, which lasts until onHeaderRefreshComplete
 * (onFooterRefreshComplete).
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView header;
	private TextView footer;
	private final int barHeight;
	private final int touchSlop;
	private float lastY;
	private float downY;
	private int pulled; // >0 header pulled, <0 footer pulled
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Bar height at which a pull turns into release: 50 dp, so 150 px at density 3.
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The bars exist only after inflation finishes, so the touch handling and the complete
		// methods need a view inflated from XML.
		header = bar("下拉刷新");
		addView(header, 0);
		footer = bar("上拉加载更多");
		addView(footer);
	}

	private TextView bar(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return tv;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerState = PULL_TO_REFRESH;
		header.setText("下拉刷新");
		setBarHeight(header, 0);
	}

	public void onFooterRefreshComplete() {
		footerState = PULL_TO_REFRESH;
		footer.setText("上拉加载更多");
		setBarHeight(footer, 0);
	}

	private View content() {
		// With the two bars added, the first inflated child sits at index 1. With no inflated
		// child only the bars remain and null is returned, so nothing is intercepted.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not from lastY, so the slop test uses the whole move
			// so far.
			float dy = e.getRawY() - downY;
			View content = content();
			if (content == null || headerState == REFRESHING || footerState == REFRESHING) {
				return false;
			}
			// A downward move past the slop, with the content already at its top and a header
			// listener set, hands the gesture to onTouchEvent.
			if (dy > touchSlop && !content.canScrollVertically(-1) && headerListener != null) {
				return true;
			}
			if (dy < -touchSlop && !content.canScrollVertically(1) && footerListener != null) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// Each move adds half the finger's distance, truncated: 300 px of travel at density 3
			// makes pulled 150 and reaches the release state.
			pulled += (int) ((e.getRawY() - lastY) / 2);
			lastY = e.getRawY();
			if (pulled > 0 && headerListener != null) {
				setBarHeight(header, pulled);
				header.setText(pulled >= barHeight ? "松开刷新" : "下拉刷新");
				headerState = pulled >= barHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			} else if (pulled < 0 && footerListener != null) {
				setBarHeight(footer, -pulled);
				footer.setText(-pulled >= barHeight ? "松开加载" : "上拉加载更多");
				footerState = -pulled >= barHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release state becomes refreshing, with the bar held at full height until the
			// matching complete call. A shorter pull collapses, and a bar already refreshing keeps
			// its height.
			pulled = 0;
			if (headerState == RELEASE_TO_REFRESH) {
				headerState = REFRESHING;
				header.setText("正在刷新...");
				setBarHeight(header, barHeight);
				headerListener.onHeaderRefresh(this);
			} else if (headerState != REFRESHING) {
				setBarHeight(header, 0);
			}
			if (footerState == RELEASE_TO_REFRESH) {
				footerState = REFRESHING;
				footer.setText("正在加载...");
				setBarHeight(footer, barHeight);
				footerListener.onFooterRefresh(this);
			} else if (footerState != REFRESHING) {
				setBarHeight(footer, 0);
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	private void setBarHeight(View bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		lp.height = height;
		bar.setLayoutParams(lp);
	}
}
