/*
 * Lists routes as two-line text rows: the name, then the time and the distance. A null or empty
 * list gives one placeholder row from getEmptyView.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.Route;

import java.util.ArrayList;

/**
 * 路线列表：线路名、预计时间和总距离；没有线路时显示提示文字
 */
public class RouteListAdapter extends CJZXAdapter {
	private ArrayList<Route> routes;

	public RouteListAdapter(Context context, ArrayList<Route> routes) {
		super(context);
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : routes.size();
	}

	@Override
	public boolean isEmpty() {
		return routes == null || routes.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// Anything recycled without a textview child, such as the placeholder, is replaced by a
		// fresh row.
		if (convertView == null || convertView.findViewById(R.id.textview) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_text, null);
		}
		Route route = routes.get(position);
		((TextView) convertView.findViewById(R.id.textview)).setText(route
				.getName() + "\n" + route.getTime() + "  " + route.getDistance());
		return convertView;
	}
}
