/*
 * Binds a tyre product list to recycled rows showing a picture, the name, the current price, the
 * former price struck through and the number sold. Each row's views are looked up once, kept in a
 * ViewHolder in the view's tag, and refilled from the entry at the given position on every bind.
 * Pictures load through the shared ImageLoader, which shows stub, empty or error drawables as
 * needed.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Model_tyre;

public class Tyre_shop_adapter extends BaseAdapter {
	Model_tyre mt;
	Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public Tyre_shop_adapter(Context _context, Model_tyre mt) {
		this.mt = mt;
		context = _context;
		imageLoader = ImageLoader.getInstance();
		// Loaded pictures are cached in memory and on disk and decoded as RGB_565, which uses two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mt.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return mt.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are inflated and looked up only when nothing can be recycled. Otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tyre_shopitem, null);
			holder = new ViewHolder();
			holder.good_pic = (ImageView) convertView
					.findViewById(R.id.good_pic);
			holder.good_name = (TextView) convertView
					.findViewById(R.id.good_name);
			holder.sale_after = (TextView) convertView
					.findViewById(R.id.sale_after);
			holder.sale_front = (TextView) convertView
					.findViewById(R.id.sale_front);
			holder.selled_num = (TextView) convertView
					.findViewById(R.id.selled_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The strike-through flag is OR-ed into the paint flags on every bind. Since OR is
		// idempotent, a recycled row keeps it set exactly once.
		holder.sale_front.getPaint().setAntiAlias(true);
		holder.sale_front.getPaint().setFlags(holder.sale_front.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.good_name.setText(mt.getInfor().get(position).getName());
		// sale_after shows getPrice and sale_front shows the struck-through getOrd_price.
		holder.sale_after.setText(mt.getInfor().get(position).getPrice());
		holder.sale_front.setText(mt.getInfor().get(position).getOrd_price());
		holder.selled_num.setText(mt.getInfor().get(position).getSellcount());
		imageLoader.displayImage(mt.getInfor().get(position).getImg(),
				holder.good_pic, options);
		return convertView;
	}

	public static class ViewHolder {

		ImageView good_pic;
		TextView good_name;
		TextView sale_after;
		TextView sale_front;
		TextView selled_num;

	}

}
