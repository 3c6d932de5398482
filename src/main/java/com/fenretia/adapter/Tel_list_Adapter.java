/*
 * Binds a call-record list to recycled rows showing a name, a number and a time, with a ViewHolder
 * kept in each view's tag. Each bind reads the nickname, username and raw time string of the entry
 * at that position. The time is passed through TimeTo.LongToString before it is shown.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Tel_list_bean;
import com.fenretia.util.TimeTo;

public class Tel_list_Adapter extends BaseAdapter {
	/**
	 * Backing data. Only instances built with the two-argument constructor have a list to show.
	 */
	Tel_list_bean tlb;
	Context context;

	public Tel_list_Adapter(Context _context, Tel_list_bean tlb) {
		this.tlb = tlb;
		context = _context;
	}

	public Tel_list_Adapter() {
		super();
	}

	@Override
	public int getCount() {
		return tlb.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return tlb.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tel_list, null);
			viewholder.company_name = (TextView) convertView
					.findViewById(R.id.company_name);
			viewholder.tel_time = (TextView) convertView
					.findViewById(R.id.tel_time);
			viewholder.tel_num = (TextView) convertView
					.findViewById(R.id.tel_num);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The name field shows the entry's nickname and the number field shows its username.
		viewholder.company_name.setText(tlb.getInfor().get(position)
				.getNickname());
		viewholder.tel_num
				.setText(tlb.getInfor().get(position).getUsername());
		String time = tlb.getInfor().get(position).getTime();
		String t = TimeTo.LongToString(time);
		viewholder.tel_time.setText(t);

		return convertView;
	}

	class ViewHolder {
		private TextView company_name;
		private TextView tel_num;
		private TextView tel_time;

	}
}
