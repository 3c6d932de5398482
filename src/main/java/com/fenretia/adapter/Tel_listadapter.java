/*
 * Lists phone numbers, one per item_tel_num row, from the list given to the constructor; the item
 * at a position is the number string itself, so getItem returns that number.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import java.util.ArrayList;

/**
 * The shop's phone numbers in the "请选择电话号" dialog, one number a row.
 */
public class Tel_listadapter extends BaseAdapter {
	ArrayList<String> tel_list;
	Context context;

	public Tel_listadapter(Context _context, ArrayList<String> tel_list) {
		this.tel_list = tel_list;
		context = _context;
	}

	@Override
	public int getCount() {
		return tel_list.size();
	}

	@Override
	public Object getItem(int position) {
		return tel_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, and only the number text changes between positions.
			convertView = View.inflate(context, R.layout.item_tel_num, null);
		}
		TextView tel = (TextView) convertView.findViewById(R.id.tel);
		tel.setText(tel_list.get(position));
		return convertView;
	}
}
