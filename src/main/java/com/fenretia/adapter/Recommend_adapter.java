/*
 * Shows the entries of a Recommend's info list in a list, each row with a name, a price and an
 * image loaded from the entry's URL. Rows are inflated once and reused through a view holder. The
 * image loader uses a stub, empty and error drawable and caches in memory and on disk.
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
import com.fenretia.model.Recommend;

public class Recommend_adapter extends BaseAdapter {
	private Context context;
	private Recommend rc;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public Recommend_adapter(Context context,Recommend rc) {
		this.context = context;
		this.rc = rc;
		
		 imageLoader = ImageLoader.getInstance();
		 // Stub while loading, empty drawable for a null or empty URL, error drawable on failure;
		 // RGB_565 uses two bytes per pixel.
		 options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.ic_stub)
			 .showImageForEmptyUri(R.drawable.ic_empty)
			 .showImageOnFail(R.drawable.ic_error)
			 .cacheInMemory(true)
			 .cacheOnDisc(true)
			 .bitmapConfig(Bitmap.Config.RGB_565)
			 .build();
		
		
	}

	@Override
	public int getCount() {
		// The info list must be non-null; its size is the row count.
		return rc.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers cannot get the row's entry through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are looked up once per inflated row and kept in the tag; a recycled row reuses its
		// holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recommend, null);
			holder = new ViewHolder();
			holder.rc_good_name = (TextView) convertView.findViewById(R.id.rc_good_name);
			holder.rc_good_price = (TextView) convertView.findViewById(R.id.rc_good_price);
			holder.iv = (ImageView) convertView.findViewById(R.id.rc_good_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.rc_good_name.setText(rc.getInfor().get(position).getName());
		holder.rc_good_price.setText(rc.getInfor().get(position).getPrice());
		// Text and image are set on every bind, so a recycled row never keeps the previous entry's
		// data.
		String img_url = rc.getInfor().get(position).getImg();
		imageLoader.displayImage(img_url, holder.iv, options);
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView rc_good_name,rc_good_price;
		private ImageView iv;

	}

}
