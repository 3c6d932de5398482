/*
 * Lists hot search keywords by name in single-text rows. A null list gives no rows.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.KeywordInfo;

import java.util.ArrayList;

/**
 * 搜索页的热门关键字列表
 */
public class KeyWordListAdapter extends CJZXAdapter {
	private ArrayList<KeywordInfo> list;

	public KeyWordListAdapter(Context context, ArrayList<KeywordInfo> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when nothing is recycled, then replaces the text for the current keyword.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_text, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(list
				.get(position).getName());
		return convertView;
	}
}
