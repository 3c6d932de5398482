/*
 * Binds a list of time-limited goods to rows showing a picture, a name, the sale price and the
 * struck-through former price. Unlike the other adapters here, it inflates a new row on every call
 * and ignores convertView, so nothing from a previous bind can carry into a row. Pictures load
 * through the shared ImageLoader with the options built in the constructor.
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
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Time_goods;

public class Time_goods_adapter extends BaseAdapter {
	private Context context;
	private Time_goods time_goods;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ListView listView;

	public Time_goods_adapter(Context context, Time_goods time_goods,
			ListView listView) {
		this.time_goods = time_goods;
		this.context = context;
		this.listView = listView;
		imageLoader = ImageLoader.getInstance();
		// Stub, empty and error drawables stand in for the picture. Loaded pictures are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return time_goods.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return time_goods.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because each call makes a new view, the strike-through flag and every text are set from
		// scratch each time.
		View view = LayoutInflater.from(context).inflate(
				R.layout.more_timelimit_list_item, null);
		TextView good_name = (TextView) view.findViewById(R.id.goods_name);
		ImageView iv = (ImageView) view.findViewById(R.id.goods_img);
		TextView sale_after = (TextView) view.findViewById(R.id.time_sale_after);
		TextView sale_front = (TextView) view.findViewById(R.id.time_sale_front);
		TextView surplus = (TextView) view.findViewById(R.id.surplus);
		sale_front.getPaint().setAntiAlias(true);
		sale_front.getPaint().setFlags(sale_front.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		imageLoader.displayImage(time_goods.getInfor().get(position).getImg(),
				iv, options);
		// Appending an empty string turns each value into a String, so setText receives text
		// whatever type the getter returns.
		sale_after.setText(time_goods.getInfor().get(position).getNew_price()
				+ "");
		sale_front.setText(time_goods.getInfor().get(position).getPrice() + "");
		good_name
				.setText(time_goods.getInfor().get(position).getName() + "");

		return view;

	}

}
