/*
 * Shows the goods in a Zhuying's goods_result list in a list, each row with a name, a price and an
 * image. Rows use item_right and are reused through a view holder. Images load with stub, empty
 * and error drawables and are cached in memory and on disk.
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
import com.fenretia.model.Zhuying;

public class RightAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Both getInfor() and its goods_result list must be non-null, because getCount and getView
	 * read through both.
	 */
	Zhuying zy;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public RightAdapter(Context context,Zhuying zy) {
		this.context = context;
		this.zy = zy;
		
		 imageLoader = ImageLoader.getInstance();
		 // Stub while loading, empty drawable for a null or empty URL, error drawable on failure,
		 // decoded as RGB_565.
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
		return zy.getInfor().getGoods_result().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers cannot get the row's goods entry through the adapter.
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

		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_right, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.good_img);
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String name = zy.getInfor().getGoods_result().get(position).getName();
		holder.good_name.setText(name);
		holder.good_price.setText(zy.getInfor().getGoods_result().get(position).getPrice());
		// The loader replaces whatever image a recycled row showed with the one for this position.
		imageLoader.displayImage(zy.getInfor().getGoods_result().get(position).getGood_img(), holder.image,
				options);
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView good_name,good_price;

	}

}
