/*
 * Shows the image list of a CompanyCulture bean in a grid, loading each image's URL from
 * getShop_img() through the shared ImageLoader with the app's common display options.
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
import com.fenretia.model.CompanyCulture;
import com.fenretia.util.Image_loderUtil;

/**
 * The shop's pictures (shop_img of the company info), one a cell of the grid.
 */
public class InternetImageAdapter extends BaseAdapter {
	Context context;
	CompanyCulture cc;
	private ImageLoader imageLoader;

	public InternetImageAdapter(Context _context, CompanyCulture cc) {
		this.cc = cc;
		context = _context;
		// The loader is the process-wide singleton, so it must already be configured before the
		// first cell is drawn.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return cc.getInfor().getShop_img().size();
	}

	@Override
	public Object getItem(int position) {
		return cc.getInfor().getShop_img().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
		ImageView content_more_img = (ImageView) view.findViewById(R.id.content_more_img);
		imageLoader.displayImage(cc.getInfor().getShop_img().get(position).getImg(), content_more_img,
				Image_loderUtil.image_loderUtil());
		return view;
	}
}
