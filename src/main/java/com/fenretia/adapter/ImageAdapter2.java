/*
 * Supplies image cells for the pictures of one find_total entry in a New_Find, chosen by posi.
 * Each cell inflates item_image and loads the picture's URL with the options from Image_loderUtil.
 * The number of cells is the size passed in, not the list's length.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.New_Find;
import com.fenretia.util.Image_loderUtil;

public class ImageAdapter2 extends BaseAdapter {
    /**
     * Index into af.getInfor().getFind_total() for the entry whose img_total pictures are shown.
     */
    int posi;
	Context context;
	New_Find af;
	/**
	 * Must not exceed that entry's img_total length, since getView indexes positions 0 to size -
	 * 1; for example size 4 with 2 pictures throws IndexOutOfBoundsException at position 2.
	 */
	int size;

	private ImageLoader imageLoader;
	private   DisplayImageOptions options;

	public ImageAdapter2(Context _context,int size,int posi, final New_Find af) {
		this.af = af;
		context = _context;
		this.size = size;
		this.posi = posi;
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * With size left at 0, getCount returns 0, so no cell is requested and the null fields are
	 * never read.
	 */
	public ImageAdapter2() {
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return af.getInfor().getFind_total().get(posi).getImg_total().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view  = layoutInflater.inflate(R.layout.item_image, null);
		ImageView content_more_img =  (ImageView) view.findViewById(R.id.content_more_img);
		// The path differs from ImageAdapter: getInfor() returns a single object here, and posi
		// indexes its find_total list.
		imageLoader.displayImage(af.getInfor().getFind_total().get(posi).getImg_total().get(position).getImg(),content_more_img,Image_loderUtil.image_loderUtil());
		return  view;
	}

}
