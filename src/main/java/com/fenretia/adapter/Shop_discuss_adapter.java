/*
 * Shows a short preview of a shop's reviews from sd.getInfor(), at most the first three, each with
 * its text, the reviewer's nickname and the time. Rows are recycled through a ViewHold kept in the
 * view's tag.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Shop_discuss;
import com.fenretia.util.TimeTo;

public class Shop_discuss_adapter extends BaseAdapter {
	Shop_discuss sd;
	Context context;

	public Shop_discuss_adapter(Context _context, Shop_discuss sd) {
		this.sd = sd;
		context = _context;
  	}
		
	@Override
	public int getCount() {
		// Caps the row count at three, so five reviews give 3 and two reviews give 2. The list
		// therefore never asks for a position past the cap.
		int count = 0;
		if (sd.getInfor().size() <= 3) {
			count = sd.getInfor().size();
		}else {
			count = 3;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return sd.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_discuss, null);
			holder = new ViewHold();
			holder.discuss = (TextView) convertView.findViewById(R.id.discuss);
			holder.discuss_name = (TextView) convertView.findViewById(R.id.discuss_name);
			holder.discuss_time = (TextView) convertView.findViewById(R.id.discuss_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.discuss.setText(sd.getInfor().get(position).getComment());
		holder.discuss_name.setText(sd.getInfor().get(position).getNickname());
	    String s = sd.getInfor().get(position).getTime();
		// The raw time string from the model passes through TimeTo.LongToString before it is
		// shown.
		s = TimeTo.LongToString(s);
		holder.discuss_time.setText(s);
		return convertView;
	}

	private static class ViewHold {
		private TextView discuss;
		private TextView discuss_name;
		private TextView discuss_time;
	}

}
