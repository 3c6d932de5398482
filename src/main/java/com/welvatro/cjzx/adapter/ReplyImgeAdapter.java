/*
 * Shows one review's images in a grid of ImageViews created in code. Images load through the outer
 * XtomListView's task queue, keyed by the review's row. Tapping an image opens
 * ShowLargePicActivity at that index with the big-image URLs of all images. setImages and
 * setPosition replace the data and row used by later getView calls.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 评价中的图片宫格，点击查看大图；图片由所在列表按评价的位置加载
 */
public class ReplyImgeAdapter extends CJZXAdapter {
	private ArrayList<ImageInfo> images;
	private XtomListView listView;
	/**
	 * Row of the review in the outer list. getView's own argument is named index to keep the two
	 * apart.
	 */
	private int position;

	public ReplyImgeAdapter(Context context, ArrayList<ImageInfo> images,
			XtomListView listView, int position) {
		super(context);
		this.images = images;
		this.listView = listView;
		this.position = position;
	}

	public void setImages(ArrayList<ImageInfo> images) {
		this.images = images;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A new cell fills the column width and is 160 pixels tall, its image center-cropped.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 160));
		}
		try {
			// The task is filed under the outer row and index + 1, so the image at index 0 goes in
			// as 1.
			listView.addTask(position, index + 1, new XtomImageTask(imageView,
					new URL(images.get(index).getImgurl()), mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_img);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL list is rebuilt from images at click time, so it reflects the latest
				// setImages.
				ArrayList<String> urlList = new ArrayList<String>();
				for (ImageInfo image : images) {
					urlList.add(image.getImgurlbig());
				}
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", index);
				it.putExtra("imagelist", urlList);
				mContext.startActivity(it);
			}
		});
		return imageView;
	}
}
