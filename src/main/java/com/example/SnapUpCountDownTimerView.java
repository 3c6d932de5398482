/*
 * A runnable reposts itself each second and lowers secondsLeft until zero. The running flag lets
 * onAttachedToWindow resume a countdown that detaching paused.
 */
package com.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 限时抢购倒计时: shows the time left as hours:minutes:seconds (days counted into the hours) and
 * counts down once a second until it reaches 00:00:00.
 */
public class SnapUpCountDownTimerView extends TextView {
	private long secondsLeft;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (secondsLeft > 0) {
				secondsLeft--;
			}
			show();
			if (secondsLeft > 0) {
				postDelayed(this, 1000);
			} else {
				running = false;
			}
		}
	};

	public SnapUpCountDownTimerView(Context context) {
		super(context);
	}

	public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(int day, int hour, int min, int sec) {
		// 24L makes the sum long, so large day counts do not overflow int; a negative total
		// becomes 0. Example: 1 day 2 h 3 min 4 s gives 93784 s, shown as 26:03:04.
		secondsLeft = Math.max(0, ((day * 24L + hour) * 60 + min) * 60 + sec);
		show();
	}

	public void start() {
		// Clears any pending tick, so repeated starts never run two countdowns.
		stop();
		if (secondsLeft > 0) {
			running = true;
			postDelayed(tick, 1000);
		}
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
	}

	private void show() {
		setText(String.format(Locale.US, "%02d:%02d:%02d", secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			removeCallbacks(tick);
			postDelayed(tick, 1000);
		}
	}
}
