/*
 * Draws a filled ring in onDraw, with 18 lights evenly spaced near its edge. A self-reposting
 * runnable flips which half of the lights is yellow, at an interval set by setDelayTime. The
 * lighting flag lets the loop restart after the view is reattached.
 */
package com.luckpan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 转盘外圈: a red ring with a row of lights that swap colours every delay (faster while the pan turns).
 */
public class LuckPanLayout extends RelativeLayout {
	/**
	 * 18 lights place them 20 degrees apart.
	 */
	private static final int LIGHTS = 18;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * While false, odd-numbered lights are yellow and even ones white. Each flip swaps them.
	 */
	private boolean swap;
	private boolean lighting;
	private int delayTime = 500;

	/**
	 * Reposts itself with the current delayTime, so a new delay takes effect from the next swap.
	 */
	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			swap = !swap;
			invalidate();
			postDelayed(this, delayTime);
		}
	};

	public LuckPanLayout(Context context) {
		this(context, null);
	}

	public LuckPanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default, and this flag makes the ring and lights draw.
		setWillNotDraw(false);
		ringPaint.setColor(Color.rgb(0xE8, 0x48, 0x3E));
	}

	public void startLuckLight() {
		lighting = true;
		// Removing any pending run first keeps repeated calls from starting two loops, which would
		// double the blink rate.
		removeCallbacks(blink);
		postDelayed(blink, delayTime);
	}

	/** Milliseconds between two swaps of the lights. */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (lighting) {
			startLuckLight();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while detached. onAttachedToWindow restarts it if lighting was on.
		removeCallbacks(blink);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		if (r <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, r, ringPaint);
		// For r = 200 the lights have radius 10 and sit on a circle of radius 180, so they stay
		// inside the ring.
		float lightR = r / 20f;
		float orbit = r - lightR * 2;
		for (int i = 0; i < LIGHTS; i++) {
			// Angle 0 is at the top, and sin for x with minus cos for y walks clockwise.
			double a = 2 * Math.PI * i / LIGHTS;
			lightPaint.setColor((i % 2 == 0) == swap ? Color.YELLOW : Color.WHITE);
			canvas.drawCircle(cx + (float) (orbit * Math.sin(a)), cy - (float) (orbit * Math.cos(a)), lightR, lightPaint);
		}
	}
}
