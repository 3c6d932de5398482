/*
 * Shows whichever list it was last given, held by reference without copying, and marks the start
 * of each letter group. getPositionForSection scans from the top for the first row of a letter.
 * getView uses it to place headers, and AllCity uses it for side-bar jumps.
 */
package com.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;

import java.util.List;

/**
 * The cities in letter order; the first city of each letter carries the letter above it.
 */
public class SortAdapter extends BaseAdapter {
	private List<District> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<District> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** Shows another list (the search's result). */
	public void updateListView(List<District> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A recycled row may already show a header, so both branches below set the header's
		// visibility.
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_city, null);
		}
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		TextView title = (TextView) view.findViewById(R.id.title);
		District city = list.get(position);
		// For rows with letters B, B, C, rows 0 and 2 show a header and row 1 hides it.
		if (position == getPositionForSection(city.getCharindex().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(city.getCharindex());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(city.getName());
		return view;
	}

	/** The first row whose letter is section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getCharindex().charAt(0) == section) {
				return i;
			}
		}
		// The section int is compared with the char code ('B' is 66). An empty list or an absent
		// letter falls through to this -1.
		return -1;
	}
}
