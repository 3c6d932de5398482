/*
 * Shows CallRecord entries as rows with a direction icon, contact name, phone number and date.
 * When the list is null or empty it falls back to the base class's single empty-view row. Each
 * row's views are looked up once and cached in a ViewHolder tagged on the recycled view.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.CallRecord;

import java.util.ArrayList;

public class CallRecordsAdapter extends CJZXAdapter {
	private ArrayList<CallRecord> records;

	public CallRecordsAdapter(Context mContext, ArrayList<CallRecord> records) {
		super(mContext);
		this.records = records;
	}

	@Override
	public int getCount() {
		int i = records == null ? 0 : records.size();
		// One placeholder row is reported when the list is empty, and getView checks isEmpty first
		// so records.get is never called for it.
		return i == 0 ? 1 : i;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		int i = records == null ? 0 : records.size();
		return i == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.callrecord_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		CallRecord record = records.get(position);
		// keytype "1" selects the incoming icon and "2" the outgoing one. Any other value sets no
		// icon, so a recycled row keeps the icon of the item it showed before.
		if ("1".equals(record.getKeytype())) {
			holder.iv_call.setImageResource(R.drawable.iv_call_in);
		} else if ("2".equals(record.getKeytype())){
			holder.iv_call.setImageResource(R.drawable.iv_call_out);
		}
		// Concatenating with "" turns a null field into the text "null".
		holder.tv_name.setText("" + records.get(position).getLinkname());
		holder.tv_call.setText("" + records.get(position).getTelphone());
		holder.tv_date.setText("" + records.get(position).getRegdate());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_call, tv_name, tv_date;
		ImageView iv_call;
	}

}
