/*
 * Runs a runnable that reposts itself every interval and advances one page while autoScroll is
 * set; startAutoScroll and stopAutoScroll toggle it, touches pause and restart it, and window
 * detach and attach drop and re-post it. Each post first removes the pending one, so at most one
 * advance is queued. A scroller swapped in by reflection stretches page animations by
 * scrollFactor.
 */
package com.example;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager: moves to the next page every interval (back to the first after the last),
 * pauses while touched, and reports a tap on a page.
 */
public class AutoScrollViewPager extends ViewPager {
	private OnPageClickListener onPageClickListener;
	private int interval;
	private boolean autoScroll;
	/**
	 * Read by FactorScroller on each startScroll; 1.0 keeps the pager's own durations.
	 */
	private double scrollFactor = 1.0;
	private float downX, downY;
	/**
	 * Touch slop in pixels. A lift closer than this to the down point on both axes counts as a
	 * tap.
	 */
	private final int touchSlop;

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager autoScrollPager, int position);
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// The modulo wraps from the last page to the first: with 3 pages, item 2 goes to
				// (2 + 1) % 3 = 0. With one page or no adapter nothing moves, yet the timer keeps
				// reposting.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		try {
			// Swaps in a scroller for ViewPager's private one and passes it ViewPager's private
			// interpolator. If a field is missing, the exception is only printed and the stock
			// scroller stays, so the factor has no effect.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			field.set(this, new FactorScroller(context, (Interpolator) interpolator.get(null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		onPageClickListener = listener;
	}

	/** Page changes take this many times their usual scroll duration. */
	public void setScrollFactgor(double factor) {
		scrollFactor = factor;
	}

	public void startAutoScroll(int intervalMillis) {
		interval = intervalMillis;
		autoScroll = true;
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Drops the pending advance so the page stays put under the finger. UP or CANCEL posts
			// a full interval again.
			removeCallbacks(next);
			break;
		case MotionEvent.ACTION_UP:
			if (onPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				onPageClickListener.onPageClick(this, getCurrentItem());
			}
			// fall through: scrolling goes on after the finger is lifted
		case MotionEvent.ACTION_CANCEL:
			if (autoScroll) {
				removeCallbacks(next);
				postDelayed(next, interval);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			removeCallbacks(next);
			postDelayed(next, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class FactorScroller extends Scroller {
		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Covers each scroll the pager animates through this scroller, both swipe settles and
			// setCurrentItem: 250 ms with factor 2.0 becomes 500 ms, and the int cast truncates.
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}
}
