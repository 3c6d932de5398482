/*
 * Lists the user's bank cards from bc.getInfor(). Each row shows the card's name and the last four
 * characters of its number.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.BankCard;

public class Select_bank_adapter extends BaseAdapter {
	BankCard bc;
	Context context;

	public Select_bank_adapter(Context _context, BankCard bc) {
		this.bc = bc;
		context = _context;
	}

	/**
	 * Leaves bc and context null, and the list methods read both, so only an adapter made with the
	 * two-argument constructor can back a list.
	 */
	public Select_bank_adapter() {

	}

	@Override
	public int getCount() {
		return bc.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return bc.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = 	LayoutInflater.from(context).inflate(R.layout.item_select_bank, null);
		TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
		TextView bank_num = (TextView) view.findViewById(R.id.bank_num);
		bank_name.setText(bc.getInfor().get(position).getName());
		String str = bc.getInfor().get(position).getBand_num();
		// Keeps only the last four characters, so "12345678" shows "5678".
		str = str.substring(str.length()-4, str.length());
		bank_num.setText(str);
		return view;
	}

}
