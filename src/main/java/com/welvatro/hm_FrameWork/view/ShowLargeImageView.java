/*
 * Shows one image in a full-screen black popup over rootView. The image is loaded from a URL or a
 * local path, and tapping it dismisses the popup.
 */
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import xtom.frame.image.load.XtomImageTask;

/**
 * 在rootView上方全屏显示一张大图，点击关闭
 */
public class ShowLargeImageView {
	private View rootView;
	private PopupWindow window;
	private ImageView imageView;

	public ShowLargeImageView(Context context, View rootView) {
		this.rootView = rootView;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		// The last argument makes the popup focusable, so it takes input while it is open.
		window = new PopupWindow(imageView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/** 网络图片 */
	public void setImageURL(String url) {
		try {
			new XtomImageTask(imageView, new URL(url), imageView.getContext())
					.load();
		} catch (MalformedURLException e) {
			// A URL that cannot be parsed clears the image instead of loading anything.
			imageView.setImageDrawable(null);
		}
	}

	/** 本地图片 */
	public void setImagePath(String path) {
		new XtomImageTask(imageView, path, imageView.getContext(), null).load();
	}

	public void show() {
		// rootView must be attached to a window, because showAtLocation needs its window token.
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
}
