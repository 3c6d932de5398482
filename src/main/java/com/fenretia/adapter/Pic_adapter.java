/*
 * Shows a list of image URLs, one picture per row, loaded through the shared ImageLoader with the
 * app's common display options.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.util.Image_loderUtil;

import java.util.ArrayList;

/**
 * Shop_more_pic's list: the picture URLs, one picture a row.
 */
public class Pic_adapter extends BaseAdapter {
	Context context;
	ArrayList<String> imgurl;

	public Pic_adapter(Context _context, ArrayList<String> imgurl) {
		this.imgurl = imgurl;
		context = _context;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor is kept, not copied, so its size is read live.
		return imgurl.size();
	}

	@Override
	public Object getItem(int position) {
		return imgurl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and the image request below is made on every bind, so a reused
			// row is given this position's URL.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.content_more_img);
		ImageLoader.getInstance().displayImage(imgurl.get(position), img, Image_loderUtil.image_loderUtil());
		return convertView;
	}
}
