/*
 * Pages through a fixed list of ImageViews. Tapping a page opens ShowLargePicActivity with that
 * page's position and the whole urlList. urlList must therefore line up with views index by index.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播，点击某张图片时从该张起查看大图（urlList与views按位置对应）
 */
public class MyViewPagerAdapter1 extends PagerAdapter {
	private Context context;
	private List<ImageView> views;
	private ArrayList<String> urlList;

	public MyViewPagerAdapter1(Context context, List<ImageView> views,
			ArrayList<String> urlList) {
		this.context = context;
		this.views = views;
		this.urlList = urlList;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = views.get(position);
		// The view is attached and given its click listener only when it has no parent, so an
		// ImageView still attached to the pager is not added twice.
		if (imageView.getParent() == null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, ShowLargePicActivity.class);
					it.putExtra("position", position);
					it.putExtra("imagelist", urlList);
					context.startActivity(it);
				}
			});
			container.addView(imageView);
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position from the same list, matching the view that instantiateItem returned.
		container.removeView(views.get(position));
	}
}
