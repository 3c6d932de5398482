/*
 * Backs a grid of brand shops from a Good_shop bean, showing each shop's name in an item_type_grid
 * cell; the count and the items come straight from gs.getInfor(), so that list must not be null.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Good_shop;

/**
 * The home page's brand shops (品牌商城), one cell each with its shop's name.
 */
public class Good_Shop_adapter extends BaseAdapter {
	Context context;
	Good_shop gs;

	public Good_Shop_adapter(Context _context, Good_shop gs) {
		this.gs = gs;
		context = _context;
	}

	@Override
	public int getCount() {
		return gs.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return gs.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are, since their only content, the name, is set again
		// on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_type_grid, null);
		}
		((TextView) convertView.findViewById(R.id.type_name)).setText(gs.getInfor().get(position).getName());
		return convertView;
	}
}
