package com.luckpan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 抽奖转盘: six prize sectors, sector i centred i*60 degrees clockwise from the top. startRotate(i)
 * turns the pan several times and stops with sector i under the pointer at the top, then tells the
 * listener which sector won.
 */
public class RotatePan extends View {
	/**
	 * Sector order matters: startRotate's position is an index into this array.
	 */
	private static final String[] NAMES = {"10积分", "30积分", "谢谢惠顾", "一百现金", "五十现金", "二十现金"};
	/**
	 * 360 / 6 = 60 degrees per sector.
	 */
	private static final int SECTOR = 360 / NAMES.length;
	/**
	 * Sectors alternate between these two colours, even indices first.
	 */
	private static final int[] COLORS = {Color.rgb(0xFF, 0xD5, 0x4F), Color.rgb(0xFF, 0xF3, 0xE0)};
	private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private AnimationEndListener listener;
	/**
	 * True from start to end of a spin, so a second call cannot start another animator.
	 */
	private boolean rotating;

	public interface AnimationEndListener {
		void endAnimation(int position);
	}

	public RotatePan(Context context) {
		this(context, null);
	}

	public RotatePan(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.rgb(0xC0, 0x39, 0x2B));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 14 is in sp, scaled by scaledDensity so the text follows the user's font size.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.listener = listener;
	}

	public void startRotate(final int position) {
		if (rotating) {
			return;
		}
		rotating = true;
		// Starting from the rotation modulo 360 keeps each spin's numbers small while leaving the
		// pan where it stopped.
		float from = getRotation() % 360;
		// Six full turns plus the offset that brings sector position to the top. For position 2:
		// (360 - 120) % 360 = 240, so to = 2400. Turning 240 degrees clockwise moves the centre at
		// 120 to 360, the top. Position 0 gives 2160.
		float to = 360 * 6 + (360 - position * SECTOR) % 360;
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", from, to);
		animator.setDuration(4000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before the callback, so the listener may start the next spin at once.
				rotating = false;
				if (listener != null) {
					listener.endAnimation(position);
				}
			}
		});
		animator.start();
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
		oval.set(cx - r, cy - r, cx + r, cy + r);
		for (int i = 0; i < NAMES.length; i++) {
			sectorPaint.setColor(COLORS[i % 2]);
			// Arc angles start at 3 o'clock and run clockwise, so -90 is the top. For i = 1 the
			// arc runs from -60 to 0, centred 60 degrees clockwise from the top.
			canvas.drawArc(oval, -90 + i * SECTOR - SECTOR / 2f, SECTOR, true, sectorPaint);
			canvas.save();
			// Rotating the canvas by the sector's angle lets the label be drawn straight above the
			// centre. The restore then undoes the rotation for the next sector.
			canvas.rotate(i * SECTOR, cx, cy);
			canvas.drawText(NAMES[i], cx, cy - r * 0.65f, textPaint);
			canvas.restore();
		}
	}
}
