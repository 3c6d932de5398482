/*
 * Lists every goods item of the one shop entry at index po in a shared Hot_Shop. Each cell shows
 * the item's name, its price as given, a second value on a struck-through text view, and its image
 * through the ImageLoader singleton with stub, empty and error drawables and caching. The count
 * and the content come from the model each time they are asked for.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Hot_Shop;

public class Hot_shop_good_adapter extends BaseAdapter {
	Context context;

	/**
	 * Index into hs.getInfor(), fixed at construction; every method reads the goods list of this
	 * one entry.
	 */
	private int po;
	Hot_Shop hs;
	public Hot_shop_good_adapter(Context _context, final Hot_Shop hs, int po) {
		this.hs = hs;
		this.po = po;
		context = _context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private ImageLoader imageLoader;
	// 初始化DisplayImageOptions
	private   DisplayImageOptions options;
	@Override
	public int getCount() {
		// Follows the current size of the entry's goods list; a null list throws.
		return hs.getInfor().get(po).getGood_result().size();
	}

	@Override
	public Object getItem(int position) {
		return hs.getInfor().get(po).getGood_result().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view  = layoutInflater.inflate(R.layout.item_hot_shop_good, null);

		TextView sale_front2 = (TextView) view.findViewById(R.id.sale_front2);
		TextView gridtv2 = (TextView) view.findViewById(R.id.gridtv2);
		TextView sale_after2 = (TextView) view.findViewById(R.id.sale_after2);
		ImageView img =  (ImageView) view.findViewById(R.id.gridiv2);
		sale_front2.getPaint().setAntiAlias(true);
		sale_front2.getPaint().setFlags(sale_front2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		final String name = hs.getInfor().get(po).getGood_result().get(position).getName();
		gridtv2.setText(name);
		// Prices are shown exactly as stored, without cutting at the decimal point.
		sale_after2.setText(hs.getInfor().get(po).getGood_result().get(position).getPrice());
		sale_front2.setText(hs.getInfor().get(po).getGood_result().get(position).getDelflag());
		String good_img = hs.getInfor().get(po).getGood_result().get(position).getImg();
		// Calling equals on the literal means a null image URL simply fails the match. When the
		// URL matches this fixed address and po is 0, a short "you" toast appears before the image
		// loads.
		if("http://203.0.113.10/new_cjzx/Public/Uploads/2017-06-09/593a55a87eb77.jpg".equals(good_img)){
			if(po == 0){
				Toast.makeText(context, "you", Toast.LENGTH_SHORT).show();
			}
		}
		imageLoader.displayImage(good_img, img, options);
		return  view;
	}

}
