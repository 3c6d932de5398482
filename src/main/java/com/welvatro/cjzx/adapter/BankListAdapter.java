/*
 * Lists bank names from BankInfo items for a picker; getItem gives the BankInfo of a row. A null
 * or empty list yields one disabled placeholder row from getEmptyView.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.BankInfo;

import java.util.ArrayList;

/**
 * 提现可选的银行列表，getItem返回该行的BankInfo
 */
public class BankListAdapter extends CJZXAdapter {
	private ArrayList<BankInfo> banks;

	public BankListAdapter(Context mContext, ArrayList<BankInfo> banks) {
		super(mContext);
		this.banks = banks;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : banks.size();
	}

	@Override
	public boolean isEmpty() {
		return banks == null || banks.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Keeps the placeholder row from being selected, while every real bank row stays
		// clickable.
		return !isEmpty();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		// The tag caches tv_name. A recycled view without it, such as the placeholder, is replaced
		// by a freshly inflated row.
		if (convertView == null || convertView.getTag(R.id.TAG) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_bank, null);
			convertView.setTag(R.id.TAG, convertView.findViewById(R.id.tv_name));
		}
		((TextView) convertView.getTag(R.id.TAG)).setText(banks.get(position).getName());
		return convertView;
	}
}
