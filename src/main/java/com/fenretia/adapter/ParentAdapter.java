/*
 * Lists cart stores, and inside each store row lays out that store's goods directly as child views
 * built by a ChildAdapter, so the goods are not a scrolling list of their own.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welvatro.cjzx.R;
import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;

import java.util.List;

/**
 * The cart's stores, one row each, holding that store's goods (rows of ChildAdapter). storeList
 * and all_goodslist run in step: the goods of store i are all_goodslist.get(i).
 */
public class ParentAdapter extends BaseAdapter {
	private Context context;
	private List<StoreBean> storeList;
	private List<List<GoodsBean>> all_goodslist;

	public ParentAdapter(Context context, List<StoreBean> storeList, List<List<GoodsBean>> all_goodslist) {
		super();
		this.context = context;
		this.storeList = storeList;
		this.all_goodslist = all_goodslist;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_parent, null);
		}
		LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
		// A recycled row still holds the previous store's goods, so they are cleared before this
		// store's goods are added.
		ll_child.removeAllViews();
		ChildAdapter ca = new ChildAdapter(context, all_goodslist.get(position));
		// Each child view is made fresh, with a null convertView, and added to the LinearLayout,
		// so a store with three goods gets three new rows on every bind.
		for (int i = 0; i < ca.getCount(); i++) {
			ll_child.addView(ca.getView(i, null, ll_child));
		}
		return convertView;
	}
}
