/*
 * Full-screen black ViewPager that pages through the image locations in the "imagelist" extra,
 * starting at "position". Tapping any page closes the activity. Each page's ImageView is created
 * on demand and serves as its own page key.
 */
package com.welvatro.hm_FrameWork.showlargepic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import xtom.frame.image.load.XtomImageTask;

/**
 * 左右滑动查看大图。参数：imagelist（图片地址列表），position（首先显示的序号）；点击图片返回。
 */
public class ShowLargePicActivity extends Activity {
	private ArrayList<String> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = (ArrayList<String>) getIntent().getSerializableExtra(
				"imagelist");
		// A missing extra gives an empty list, so the pager has no pages instead of failing.
		if (images == null) {
			images = new ArrayList<String>();
		}
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps the index to the page range, so a position past the end opens the last
		// image.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(pager);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the ImageView itself, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowLargePicActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView);
			String path = images.get(position);
			// A string that parses as a URL goes to the URL-based task. Anything else, such as a
			// file path with no protocol, throws MalformedURLException and is loaded as a local
			// path.
			try {
				new XtomImageTask(imageView, new URL(path),
						ShowLargePicActivity.this).load();
			} catch (MalformedURLException e) {
				new XtomImageTask(imageView, path, ShowLargePicActivity.this,
						null).load();
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
