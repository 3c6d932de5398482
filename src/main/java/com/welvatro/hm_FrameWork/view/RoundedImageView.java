/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, with either a
 * set radius or one scaled to the view's size.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();
	/** 圆角半径，小于0时为边长的1/8 */
	private float cornerRadius = -1;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A negative radius means one eighth of the shorter side, so a 200×120 view gets a radius
		// of 15.
		float radius = cornerRadius >= 0 ? cornerRadius : Math.min(getWidth(),
				getHeight()) / 8f;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius,
				radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
