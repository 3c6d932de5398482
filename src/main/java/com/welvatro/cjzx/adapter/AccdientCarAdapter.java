/*
 * Lists BadCarInfo items, each row showing an image, name, district with mileage, and price.
 * Tapping a row opens AccdientCarDetailActivity with that car's id. A null or empty list is
 * reported as a single row built by getEmptyView, so the empty message is shown instead of a blank
 * list. mContext must be a CJZXActivity, since its imageWorker loads the row images.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.AccdientCarDetailActivity;
import com.welvatro.cjzx.model.BadCarInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 二手车（事故车）列表，点击进入详情；列表为空时显示提示文字
 */
public class AccdientCarAdapter extends CJZXAdapter {
	private ArrayList<BadCarInfo> cars;

	public AccdientCarAdapter(Context context, ArrayList<BadCarInfo> cars) {
		super(context);
		this.cars = cars;
	}

	@Override
	public int getCount() {
		// The empty state still counts as one row. For example, 0 cars gives 1 and 5 cars give 5.
		return isEmpty() ? 1 : cars.size();
	}

	@Override
	public boolean isEmpty() {
		return cars == null || cars.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		// The placeholder row has no item, so null is returned for it.
		return isEmpty() ? null : cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// A recycled view may be the placeholder, which has no tv_name; in that case a fresh row
		// is inflated instead of reusing it.
		if (convertView == null || convertView.findViewById(R.id.tv_name) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_badcar, null);
		}
		BadCarInfo car = cars.get(position);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		try {
			((CJZXActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					iv_icon, new URL(car.getImgurl()), mContext));
		} catch (MalformedURLException e) {
			// An image URL that does not parse shows the default image.
			iv_icon.setImageResource(R.drawable.default_img);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(car.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(car
				.getDistrict_name() + "  " + car.getTotal_km() + "万公里");
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥"
				+ car.getPrice());
		// The car is stored on the view so the click listener reads whichever car the recycled row
		// currently shows.
		convertView.setTag(R.id.TAG, car);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BadCarInfo info = (BadCarInfo) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext, AccdientCarDetailActivity.class);
				it.putExtra("id", info.getId());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
}
