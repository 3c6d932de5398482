/*
 * Backs the left-hand menu list with the top-level types of a Car_accessory bean, putting each
 * type's name in the item_name row of item_menu; the row count is the size of getType_total(),
 * which must not be null.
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
 * The left menu of Car_accessory / Hot_single_product: one top-level type (type_total) a row, in item_name.
 */
public class MenuAdapter extends BaseAdapter {
	Car_accessory ca;
	Context context;

	public MenuAdapter(Context _context, Car_accessory ca) {
		this.ca = ca;
		context = _context;
	}

	@Override
	public int getCount() {
		return ca.getInfor().getType_total().size();
	}

	@Override
	public Object getItem(int position) {
		return ca.getInfor().getType_total().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the order of the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the label is overwritten for every position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_menu, null);
		}
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		item_name.setText(ca.getInfor().getType_total().get(position).getName());
		return convertView;
	}
}
