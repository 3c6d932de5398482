/*
 * Supplies district names to a grid, one cell per District. Each cell is inflated from
 * listitem_text once and afterwards only has its text replaced.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;

import java.util.ArrayList;

/**
 * 首页地区弹窗中的区县宫格
 */
public class DistrictAdapter extends CJZXAdapter {
	private ArrayList<District> districts;

	public DistrictAdapter(Context context, ArrayList<District> districts) {
		super(context);
		this.districts = districts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero cells and no placeholder, unlike the adapters
		// here that override isEmpty.
		return districts == null ? 0 : districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout, so only the name has to be set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_text, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(districts
				.get(position).getName());
		return convertView;
	}
}
