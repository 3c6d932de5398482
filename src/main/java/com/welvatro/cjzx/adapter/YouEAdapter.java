/*
 * Lists type names in plain text rows, and tapping a row starts SellerListActivity with that
 * type's id as type_id. A null list produces one row, which getView fills with the empty view.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.SellerListActivity;
import com.welvatro.cjzx.model.TypeInfo;

import java.util.ArrayList;

public class YouEAdapter extends CJZXAdapter {
	private ArrayList<TypeInfo> types;

	public YouEAdapter(Context mContext, ArrayList<TypeInfo> types) {
		super(mContext);
		this.types = types;
	}

	@Override
	public int getCount() {
		// Null gives one row so the empty view can be shown; an empty list gives zero rows.
		return types == null ? 1 : types.size();
	}

	@Override
	public boolean isEmpty() {
		// A null list or a list with no types counts as empty, and getView then returns the
		// empty view for every position.
		return types == null || types.isEmpty();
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

		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_youe, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(R.id.text, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.text);
		}

		holder.text.setText("" + types.get(position).getName());

		// The TypeInfo rides on the row's tag, so the click listener reads the item bound last
		// even after the view has been recycled.
		convertView.setTag(R.id.TAG, types.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeInfo info = (TypeInfo) v.getTag(R.id.TAG);

				Intent it = new Intent(mContext, SellerListActivity.class);
				it.putExtra("type_id", info.getId());
				mContext.startActivity(it);

			}
		});

		return convertView;
	}

	private class ViewHolder {

		TextView text;

	}
}
