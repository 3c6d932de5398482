/*
 * Feeds a list with one row per used car in sc.getInfor(), showing its name, mileage, city, price,
 * time and picture. Rows are recycled through a ViewHold kept in each view's tag. Pictures go
 * through the shared ImageLoader, using options built once in the constructor.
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
import com.fenretia.model.Second_car;
import com.fenretia.util.TimeTo;

public class Second_car_adapter extends BaseAdapter {
	Second_car sc;
	Context context;

	public Second_car_adapter(Context _context, Second_car sc) {
		this.sc = sc;
		context = _context;
  		// The options show ic_stub while loading, ic_empty for an empty URL and ic_error on
  		// failure, and they cache each picture both in memory and on disk.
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
		return sc.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return sc.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// Only a fresh row is inflated and searched for its views. A reused row takes the holder
		// from its tag, so each text and image is set again below for the new position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_second_car, null);
			holder = new ViewHold();
			holder.second_car_img = (ImageView) convertView.findViewById(R.id.second_car_img);
			holder.second_car_name = (TextView) convertView.findViewById(R.id.second_car_name);
			holder.second_car_run_km = (TextView) convertView.findViewById(R.id.second_car_run_km);
			holder.second_car_city = (TextView) convertView.findViewById(R.id.second_car_city);
			holder.second_money = (TextView) convertView.findViewById(R.id.second_money);
			holder.second_car_time = (TextView) convertView.findViewById(R.id.second_car_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.second_car_name.setText(sc.getInfor().get(position).getName());
		// Mileage is shown as the raw string from the model, with no formatting.
		holder.second_car_run_km.setText(sc.getInfor().get(position).getRun_km());
		holder.second_car_city.setText(sc.getInfor().get(position).getCity());
		// The price must parse as a double, and the int cast drops the fraction, so "85000.50"
		// shows 85000.
		String s = sc.getInfor().get(position).getNew_price();
		double s1=Double.parseDouble(s);
		holder.second_money.setText(""+ (int)s1);
		String s2 = sc.getInfor().get(position).getTime();
		s = TimeTo.LongToString(s2);
		holder.second_car_time.setText(s);
		// The loader ties each request to its ImageView, so a recycled row does not keep the
		// previous position's picture.
		imageLoader.displayImage(sc.getInfor().get(position)
				.getGood_img(), holder.second_car_img, options);
		return convertView;
	}

	private static class ViewHold {
		private ImageView second_car_img;
		private TextView second_car_name;
		private TextView second_car_run_km;
		private TextView second_car_city;
		private TextView second_car_time;
		private TextView second_money;
	}

}
