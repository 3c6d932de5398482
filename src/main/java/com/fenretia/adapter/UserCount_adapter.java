/*
 * Binds the client list inside a user record to recycled rows showing a nickname and a phone
 * number. The number is masked when it has at least eleven characters.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.UserBean;

public class UserCount_adapter extends BaseAdapter {

	UserBean ub;
	Context context;

	public UserCount_adapter(Context _context, UserBean ub) {

		this.ub = ub;
		context = _context;

	}

	@Override
	public int getCount() {
		// Rows come from ub.getInfor().getClient_result(), not from ub itself.
		return ub.getInfor().getClient_result().size();
	}

	@Override
	public Object getItem(int position) {

		return ub.getInfor().getClient_result().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.user_phone = (TextView) convertView
					.findViewById(R.id.user_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(ub.getInfor().getClient_result().get(position)
				.getNickname());
		String user_tel = ub.getInfor().getClient_result().get(position)
				.getUsername();
		// Shorter strings are shown unchanged. For eleven or more characters, the first
		// substring's end reduces to 3, so the text keeps characters 0 to 2 and everything from
		// index 7 on, with four stars between: "12345678901" becomes "123****8901".
		if (user_tel.length() < 11) {
			holder.user_phone.setText(user_tel);
		} else {
			// mask the middle digits of the phone number
			String ss = user_tel.substring(0,
					user_tel.length() - user_tel.substring(3).length())
					+ "****" + user_tel.substring(7);
			holder.user_phone.setText(ss);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView username;
		TextView user_phone;
	}
}
