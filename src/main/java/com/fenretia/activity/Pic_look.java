/*
 * Shows the picture URLs passed in the "image_urls" extra, one per pager page. A label tracks the
 * current position, and tapping any picture finishes the activity.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.util.Image_loderUtil;

import java.util.ArrayList;

/**
 * The pictures handed over as "image_urls", one a page, with "page/count" above them; a tap on a picture closes it.
 */
public class Pic_look extends Activity {
	private ViewPager pic_pager;
	private TextView pic_index;
	ArrayList<String> imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_look);
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so the pager has zero pages and the label reads
		// "0/0".
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		pic_pager = (ViewPager) findViewById(R.id.pic_pager);
		pic_index = (TextView) findViewById(R.id.pic_index);
		pic_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new ImageView whenever the pager instantiates it. A page
				// removed by destroyItem is rebuilt and reloaded through ImageLoader if the user
				// swipes back to it.
				ImageView view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(imageUrls.get(position), view,
						Image_loderUtil.image_loderUtil());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pic_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position is zero-based and the label one-based; for example, position 2 of
				// five pictures shows "3/5".
				pic_index.setText((position + 1) + "/" + imageUrls.size());
			}
		});
		// onPageSelected does not fire for the first page shown, so the label is set here: "1/n",
		// or "0/0" for an empty list.
		pic_index.setText((imageUrls.isEmpty() ? 0 : 1) + "/" + imageUrls.size());
	}
}
