/*
 * Feeds a list of registered users to a ListView, one row per ClientNum with nickname, mobile and
 * registration date. When the list is null or empty it shows one placeholder row from getEmptyView
 * instead. The total count given to the constructor appears only above the first row.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.ClientNum;

import java.util.ArrayList;

/**
 * 用户量：第一行上方显示用户总数，每行昵称、手机号和注册时间
 */
public class ClientNumAdapter extends CJZXAdapter {
	private ArrayList<ClientNum> clients;
	private int totalCount;

	public ClientNumAdapter(Context mContext, ArrayList<ClientNum> clients, int totalCount) {
		super(mContext);
		this.clients = clients;
		this.totalCount = totalCount;
	}

	@Override
	public int getCount() {
		// Reports one row when empty so that the placeholder row has a slot to be drawn in.
		return isEmpty() ? 1 : clients.size();
	}

	@Override
	public boolean isEmpty() {
		return clients == null || clients.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		// A recycled row is reused only if it carries the R.id.TAG tag set just below; any other
		// view, such as the placeholder, is replaced by a fresh inflation.
		if (convertView == null || convertView.getTag(R.id.TAG) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_clientnum, null);
			convertView.setTag(R.id.TAG, convertView);
		}
		ClientNum client = clients.get(position);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		// Rows are recycled, so the header is hidden explicitly on every position after the first
		// rather than left as an earlier row had it.
		tv_count.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		tv_count.setText("用户总数：" + totalCount);
		((TextView) convertView.findViewById(R.id.tv_name)).setText("" + client.getNickname());
		((TextView) convertView.findViewById(R.id.tv_mobile)).setText("" + client.getMobile());
		((TextView) convertView.findViewById(R.id.tv_date)).setText("" + client.getRegdate());
		return convertView;
	}
}
