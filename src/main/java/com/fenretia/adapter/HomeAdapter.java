/*
 * Backs a grid of Car_accessory subtypes, one name per item_type_grid cell, read straight from
 * ca.getInfor().getSubtype(); that list must be non-null, and its size is the cell count.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Car_accessory;

/**
 * The grid of Car_accessory / Hot_single_product as first loaded: one sub-type (subtype) a cell.
 */
public class HomeAdapter extends BaseAdapter {
	Car_accessory ca;
	Context context;

	public HomeAdapter(Context _context, Car_accessory ca) {
		this.ca = ca;
		context = _context;
	}

	@Override
	public int getCount() {
		return ca.getInfor().getSubtype().size();
	}

	@Override
	public Object getItem(int position) {
		return ca.getInfor().getSubtype().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled cell is given; the name is written on every call, so a
		// reused cell never keeps an old label.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_type_grid, null);
		}
		TextView type_name = (TextView) convertView.findViewById(R.id.type_name);
		type_name.setText(ca.getInfor().getSubtype().get(position).getName());
		return convertView;
	}
}
