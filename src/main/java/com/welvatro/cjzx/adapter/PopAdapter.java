/*
 * Lists GoodType names for a filter popup. setTypes swaps the list, and the caller then refreshes.
 * A null list gives no rows.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.GoodType;

import java.util.ArrayList;

/**
 * 特价商品筛选弹窗的列表（分类或价格排序）
 */
public class PopAdapter extends CJZXAdapter {
	private ArrayList<GoodType> types;

	public PopAdapter(Context context, ArrayList<GoodType> types) {
		super(context);
		this.types = types;
	}

	/**
	 * Only replaces the reference. Rows change only after the caller notifies the list.
	 */
	public void setTypes(ArrayList<GoodType> types) {
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when nothing is recycled, then sets the name for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_text, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(types
				.get(position).getName());
		return convertView;
	}
}
