/*
 * Draws one dot per adapter page of the attached ViewPager, with a filled dot over them. As that
 * pager's page-change listener, it moves the filled dot with the swipe offset, or in snap mode
 * only on selection, and forwards every event to the optional listener. Nothing is drawn until
 * setViewPager is called and the pager has an adapter with pages, since drawing reads the count
 * from it.
 */
package com.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点: one dot per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private boolean snap;
	private int currentPage;
	private float pageOffset;
	private final float radius;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp in pixels: at density 2 the radius is 6 px, and dot centres sit 18 px apart.
		radius = 3 * getResources().getDisplayMetrics().density;
		// the colours of iv_dot_n and iv_dot_s, so that the dots show on the light strip below the pager
		pagePaint.setColor(Color.rgb(0x71, 0xD8, 0x61));
		fillPaint.setColor(Color.rgb(0xE6, 0x51, 0x00));
	}

	public void setViewPager(ViewPager view) {
		// Unregisters from the previous pager so it no longer moves the dot. view must not be
		// null.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** With snap on, the filled dot jumps when a page is selected instead of following the swipe. */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One dot's diameter plus vertical padding and one pixel. The width comes from the measure
		// spec.
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float gap = radius * 3;
		// Centres the row across the full width: width 200, 3 dots and gap 18 give left = (200 -
		// 36) / 2 = 82, so the dots sit at 82, 100 and 118.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, radius, pagePaint);
		}
		// Without snap, the fill follows the swipe: page 1 at offset 0.5 lands at 82 + 1.5 * 18 =
		// 109, halfway between two dots.
		float position = snap ? currentPage : currentPage + pageOffset;
		canvas.drawCircle(left + position * gap, cy, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!snap) {
			currentPage = position;
			pageOffset = positionOffset;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (snap) {
			currentPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
