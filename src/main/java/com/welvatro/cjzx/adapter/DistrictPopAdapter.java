/*
 * Fills the first level of a region picker with district names. A row is painted checkColor when
 * its District is flagged checked and transparent otherwise. The flag lives on the District
 * objects, and clearCheck resets all of them. This adapter sets no flag itself. A null or empty
 * list yields a single placeholder row.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;

import java.util.ArrayList;

/**
 * 地区选择弹窗中一级的列表，选中项以checkColor为底色
 */
public class DistrictPopAdapter extends CJZXAdapter {
	private ArrayList<District> districts;
	private int checkColor;

	public DistrictPopAdapter(Context context, ArrayList<District> districts,
			int checkColor) {
		super(context);
		this.districts = districts;
		this.checkColor = checkColor;
	}

	/** 取消所有选中 */
	public void clearCheck() {
		// Iterates the list directly, so it must not be called while districts is null.
		for (District district : districts) {
			district.setChecked(false);
		}
	}

	@Override
	public int getCount() {
		return districts == null || districts.size() == 0 ? 1 : districts.size();
	}

	@Override
	public boolean isEmpty() {
		return districts == null || districts.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : districts.get(position);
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
		// Anything recycled without a textview child is replaced, so a view of another kind is
		// never filled in as a district row.
		if (convertView == null || convertView.findViewById(R.id.textview) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_text, null);
		}
		District district = districts.get(position);
		((TextView) convertView.findViewById(R.id.textview)).setText(district
				.getName());
		// Both branches set a color, so a recycled row never keeps the highlight of the district
		// it showed before.
		convertView.setBackgroundColor(district.isChecked() ? checkColor
				: Color.TRANSPARENT);
		return convertView;
	}
}
