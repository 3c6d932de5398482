/*
 * Backs a grid of Detail_type entries, one name per item_type_grid cell; it uses the same cell as
 * HomeAdapter but reads from dt.getInfor(), a list that must not be null.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Detail_type;

/**
 * The grid of Car_accessory / Hot_single_product after a menu tap: the sub-types of the type tapped.
 */
public class HomeAdapter2 extends BaseAdapter {
	Detail_type dt;
	Context context;

	public HomeAdapter2(Context _context, Detail_type dt) {
		this.dt = dt;
		context = _context;
	}

	@Override
	public int getCount() {
		return dt.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return dt.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_type_grid, null);
		}
		TextView type_name = (TextView) convertView.findViewById(R.id.type_name);
		// Set on every call, fresh or recycled, so the cell always shows the name at this
		// position.
		type_name.setText(dt.getInfor().get(position).getName());
		return convertView;
	}
}
