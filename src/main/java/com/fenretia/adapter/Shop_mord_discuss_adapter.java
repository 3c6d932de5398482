/*
 * Shows every review in sd.getInfor(), using the same item_discuss row as the three-item preview
 * adapter and setting each row's text, nickname and time. Rows are recycled through a ViewHold
 * kept in the view's tag.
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

public class Shop_mord_discuss_adapter extends BaseAdapter {
	Shop_discuss sd;
	Context context;

	public Shop_mord_discuss_adapter(Context _context, Shop_discuss sd) {
		this.sd = sd;
		context = _context;

	}

	@Override
	public int getCount() {
		// Unlike the preview adapter there is no cap, so the list shows as many rows as the data
		// holds.
		return sd.getInfor().size();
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
		// A fresh row is inflated and its three text views are found once. A recycled row gets
		// them from its tag, and all three are set again below.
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
