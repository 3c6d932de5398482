/*
 * Shows goods for the one-buy screen, one row per GoodsInfo. Tapping a row opens
 * GoodDetailOneBuyActivity with the item's id and name. When the list is null or empty, getCount
 * still reports one row and getView returns the empty view for it. Pictures load through
 * OneBuyActivity's image worker, so the adapter must be created with that activity as its context.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.GoodDetailOneBuyActivity;
import com.welvatro.cjzx.activity.OneBuyActivity;
import com.welvatro.cjzx.model.GoodsInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 商城界面
 */
public class OneBuyGoodAdapter extends CJZXAdapter{
	private ArrayList<GoodsInfo> goods;

	public OneBuyGoodAdapter(Context mContext,ArrayList<GoodsInfo> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public int getCount() {
		int i = goods == null ? 0 : goods.size();
		// A null or empty list yields one row so the empty view has a slot; three goods yield 3.
		return i == 0 ? 1 : i;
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
	public boolean isEmpty() {
		return (goods == null ? 0 : goods.size()) == 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// isEmpty is checked before convertView, so the empty view is returned even when a
		// recycled row is offered.
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.onebuy_good_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodname);
				holder.tv_goodsprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			GoodsInfo info = goods.get(position);
			setData(info, position, holder);
			// The item is stored under a tag key separate from the holder's R.id.TAG, so the click
			// handler reads the item the row currently shows.
			convertView.setTag(R.id.action_bar, info);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsInfo info = (GoodsInfo) v.getTag(R.id.action_bar);
					Intent it = new Intent(mContext,GoodDetailOneBuyActivity.class);
					it.putExtra("id", info.getId());
					it.putExtra("title", info.getName());
					mContext.startActivity(it);
				}
			});
			view = convertView;
		}
		return view;
	}
	
	private void setData(GoodsInfo info,int pos,ViewHolder holder) {
		try {
			URL url = new URL(info.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.iv_icon, url,
					mContext);
			((OneBuyActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String name = info.getName();
		// Names longer than 8 characters are cut to their first 8; a 10-character name keeps
		// characters 0 to 7.
		if (name.length() > 8) {
			name = name.substring(0, 8);
		}
		holder.tv_goodsname.setText(name);
		// Score and price are joined into one label, e.g. score 100 and price 5 give "100积分+5元".
		holder.tv_goodsprice.setText(info.getScore()+"积分+"+info.getPrice()+"元");
		String reply = info.getReplytype();
		if (!isNull(reply)) {
			Integer.parseInt(reply);
		}
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_goodsname,tv_goodsprice;
	}

}
