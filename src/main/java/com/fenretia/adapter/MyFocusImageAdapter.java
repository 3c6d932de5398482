/*
 * Feeds the grid inside a multi-image row with the images of the entry at posi in the MyFocus
 * list, reading each URL from mf when a cell is drawn.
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
import com.fenretia.model.MyFocus;
import com.fenretia.util.Image_loderUtil;

public class MyFocusImageAdapter extends BaseAdapter{
	MyFocus mf;
	Context context;
	int size;
	int posi;
	private ImageLoader imageLoader;
	public MyFocusImageAdapter(Context _context,int size,int position,MyFocus mf){
		this.mf=mf;
		context=_context;
		this.size=size;
		posi=position;
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Leaves every field unset, so size is 0 and getCount reports no cells.
	 */
	public MyFocusImageAdapter(){
	}
	
	@Override
	public int getCount() {
		// Fixed when the adapter is built, not reread from the image list.
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mf.getInfor().get(posi).getFind_total().get(0).getImg_total().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		View view=LayoutInflater.from(context).inflate(R.layout.item_image,null);
		ImageView content_more_img=(ImageView)view.findViewById(R.id.content_more_img);
		imageLoader.displayImage(mf.getInfor().get(posi).getFind_total().get(0).getImg_total().get(position).getImg(),  content_more_img, Image_loderUtil.image_loderUtil());
		return view;
	}

}
