/*
 * Binds a list of AddressInfo entries to swipeable rows, each showing name, phone and address,
 * with edit, delete and select actions. getCount reports one row when the list is null or empty,
 * so getView can return the base class's empty view for it. Otherwise each row is inflated once,
 * its views are cached in a ViewHolder, and setData rebinds both the text and the click listeners
 * on every call. The flag passed in decides what selecting an address does: "1" returns it to the
 * calling activity, and "0" sends a trade_add request for goods_id through the shared
 * CJZXNetWorker. The click handlers cast mContext to AddressManagerActivity, so that activity must
 * be the context.
 */
package com.welvatro.cjzx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.AddAddressActivity;
import com.welvatro.cjzx.activity.AddressManagerActivity;
import com.welvatro.cjzx.model.AddressInfo;

import java.util.ArrayList;

public class AddressManagerAdapter extends CJZXAdapter {
	private ArrayList<AddressInfo> address;
	private SwipeListView swipeList;
	CJZXNetWorker netWorker;
	/**
	 * goods_id is only used by the trade_add request; a flag other than "1" or "0" makes tapping
	 * the select area do nothing.
	 */
	private String goods_id, flag;

	public AddressManagerAdapter(Context mContext,
			ArrayList<AddressInfo> address, SwipeListView swipeList,
			CJZXNetWorker netWorker, String goods_id, String flag) {
		super(mContext);
		this.address = address;
		this.swipeList = swipeList;
		this.netWorker = netWorker;
		this.goods_id = goods_id;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		int i = address == null ? 0 : address.size();
		// An empty list still yields one placeholder row, and getView checks isEmpty first so
		// address.get is never called for that position.
		return i == 0 ? 1 : i;
	}

	@Override
	public boolean isEmpty() {
		int i = address == null ? 0 : address.size();
		return i == 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_address, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			// The holder is stored under TAG_VIEWHOLDER so that a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(holder, address.get(position), position);
		return convertView;
	}

	private void setData(ViewHolder holder, AddressInfo info, final int position) {
		// Concatenating with "" turns each value into text, so a null field appears as the literal
		// "null".
		holder.tv_name.setText("" + info.getName());
		holder.tv_phone.setText("" + info.getMobile());
		holder.tv_address.setText("" + info.getAddress());
		holder.tv_address1.setText("" + info.getAddress_detail());
		// The entry is stored on the edit view and read back in onClick, so the click uses the
		// AddressInfo bound to the row at that moment.
		holder.layout_edit.setTag(R.id.TAG, info);
		holder.layout_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressInfo info = (AddressInfo) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext, AddAddressActivity.class);
				// The entry's fields prefill AddAddressActivity, and its result returns to
				// AddressManagerActivity under request code 1.
				it.putExtra("flag", "1");
				it.putExtra("id", info.getId());
				it.putExtra("name", info.getName());
				it.putExtra("contact", info.getMobile());
				it.putExtra("address", info.getAddress());
				it.putExtra("address2", info.getAddress_detail());
				((AddressManagerActivity) mContext).startActivityForResult(it, 1);
			}
		});
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swiped-open row is closed before the list is asked to dismiss that position;
				// the adapter itself does not remove the entry from address.
				swipeList.closeAnimate(position);
				swipeList.dismiss(position);
			}
		});
		holder.layout_select.setTag(R.id.layout_select, info);
		holder.layout_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressInfo info = (AddressInfo) v
						.getTag(R.id.layout_select);
				if ("1".equals(flag)) {
					Intent data = new Intent();
					// Address and detail are joined with no separator, so "Road 5" plus "Flat 2"
					// gives "Road 5Flat 2"; trade_add sends the same joined string.
					data.putExtra("address", info.getAddress()
							+ info.getAddress_detail());
					data.putExtra("name", info.getName());
					((AddressManagerActivity) mContext).setResult(Activity.RESULT_OK, data);
					((AddressManagerActivity) mContext).finish();
				} else if ("0".equals(flag)) {
					CJZXApplication application = CJZXApplication
							.getInstance();
					netWorker.trade_add(application.getUser_2().getToken(),
							goods_id, "1", info.getName(), info.getMobile(),
							info.getAddress() + info.getAddress_detail());
				}
			}
		});
	}

	private class ViewHolder {
		LinearLayout layout_select, layout_edit;
		TextView tv_name, tv_phone, tv_address, tv_address1, delete;
	}

	private void findView(ViewHolder holder, View view) {
		holder.layout_edit = (LinearLayout) view.findViewById(R.id.layout_edit);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
		holder.tv_address1 = (TextView) view.findViewById(R.id.tv_address_detail);
		holder.delete = (TextView) view.findViewById(R.id.delete);
		holder.layout_select = (LinearLayout) view
				.findViewById(R.id.layout_select);
	}
}
