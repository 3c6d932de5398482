/*
 * Feeds a list with rows built from the Second_part data, where each row shows an item's name,
 * city, price, time and picture, all read from sp.getInfor() by position. The constructor keeps
 * the data and the context and builds one set of image options that every row shares. getView
 * reuses recycled rows through a ViewHold kept in each row's tag. It hands each picture to the
 * shared ImageLoader, which fetches and caches it off the main thread.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Second_part;
import com.fenretia.util.TimeTo;

public class Second__part_Adapter extends BaseAdapter {
	Second_part sp;
	Context context;

	/**
	 * The shared ImageLoader must have been set up with init before any row is drawn. The options
	 * show ic_stub while loading, ic_empty for an empty URL and ic_error on failure, and RGB_565
	 * uses two bytes per pixel instead of four.
	 */
	public Second__part_Adapter(Context _context, Second_part sp) {
		this.sp = sp;
		context = _context;
  		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/*** 图片加载第三方 **/
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	public int getCount() {
		// The row count reads the list each time it is asked, so after the list changes the owner
		// must call notifyDataSetChanged for the view to follow.
		return sp.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return sp.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// A new row is inflated and its views are looked up once, then kept in the tag. A recycled
		// row gets them back from the tag, so every field below must be set again on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_secon_part, null);
			holder = new ViewHold();
			holder.second_part_img = (ImageView) convertView.findViewById(R.id.second_part_img);
			holder.second_part_name = (TextView) convertView.findViewById(R.id.second_part_name);
			holder.second_part_city = (TextView) convertView.findViewById(R.id.second_part_city);
			holder.second_part_time = (TextView) convertView.findViewById(R.id.second_part_time);
			holder.second_part_money = (TextView) convertView.findViewById(R.id.second_part_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.second_part_name.setText(sp.getInfor().get(position).getName());
		holder.second_part_city.setText(sp.getInfor().get(position).getCity());
		String s = sp.getInfor().get(position).getNew_price();
		// A numeric new_price has its fraction cut off, so "1299.90" shows 1299. A missing price
		// shows nothing and any other text is shown as it is.
		String money = "";
		if (s != null) {
			try {
				double s1=Double.parseDouble(s);
				money = ""+ (int)s1;
			} catch (NumberFormatException e) {
				money = s;
			}
		}
		holder.second_part_money.setText(money);
		String s2 = sp.getInfor().get(position).getTime();
		s = TimeTo.LongToString(s2);
		holder.second_part_time.setText(s);
		imageLoader.displayImage(sp.getInfor().get(position)
				.getGood_img(), holder.second_part_img, options);
		return convertView;
	}

	private static class ViewHold {
		private ImageView second_part_img;
		private TextView second_part_name;
		private TextView second_part_city;
		private TextView second_part_time;
		private TextView second_part_money;
	}

}
