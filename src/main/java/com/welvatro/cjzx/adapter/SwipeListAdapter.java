/*
 * Binds a list of GoodsInfo into swipeable rows showing an image, name, price and description.
 * Each row's delete control closes its swipe animation and then dismisses the row through the
 * SwipeListView passed in. Its edit area starts UploadGoodActivity for a result with request code
 * 1, carrying the good's fields, the shop id and flag "1". Images load through the hosting
 * GoodManagerActivity's imageWorker, so the context must be that activity.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.GoodManagerActivity;
import com.welvatro.cjzx.activity.UploadGoodActivity;
import com.welvatro.cjzx.model.GoodsInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SwipeListAdapter extends CJZXAdapter {
	private GoodManagerActivity activity;
	private ArrayList<GoodsInfo> goods;
	private SwipeListView swipeList;
	private String shop_id;


	public SwipeListAdapter(Context mContext, ArrayList<GoodsInfo> goods,SwipeListView swipeList, String shop_id) {
		super(mContext);
		this.activity = (GoodManagerActivity) mContext;
		this.goods = goods;
		this.swipeList = swipeList;
		this.shop_id=shop_id;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return goods == null ? 0 : goods.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.package_row, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.delete);
			holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.layout_edit = (LinearLayout) convertView.findViewById(R.id.layout_edit);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}

		// Every field and listener is rebound on each call, so a recycled row shows only this
		// good's data.
		setData(holder, goods.get(position), position);
		return convertView;
	}

	private void setData(ViewHolder holder, final GoodsInfo info,
			final int position) {

		try {

			URL url = new URL(info.getImgurl());
			GoodManagerActivity activity = (GoodManagerActivity) mContext;
			// A malformed image URL is logged, the icon is cleared and no load is queued.
			activity.imageWorker.loadImage(new XtomImageTask(holder.iv_icon, url,
					mContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			holder.iv_icon.setImageDrawable(null);
		}

		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when the row was bound, not one looked up at click
				// time.
				swipeList.closeAnimate(position);
				swipeList.dismiss(position);
			}
		});
		holder.layout_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						UploadGoodActivity.class);
				// Every extra comes from the good bound to this row; the result returns to
				// GoodManagerActivity under request code 1.
				it.putExtra("tempPath", info.getImgurl());
				it.putExtra("shop_id", shop_id);
				it.putExtra("name", info.getName());
				it.putExtra("price", info.getPrice());
				it.putExtra("content", info.getContent());
				it.putExtra("flag", "1");
				it.putExtra("pubid", info.getId());
				activity.startActivityForResult(it, 1);
			} 
		});
		// Concatenating with an empty string keeps setText on its text overload whatever the
		// getter returns, and shows a null field as "null".
		holder.tv_goodname.setText(""+info.getName());
		holder.tv_price.setText(""+info.getPrice());
		holder.tv_intro.setText(""+info.getContent());
	}

	private class ViewHolder {

		ImageView iv_icon;
		TextView tv_delete;
		LinearLayout layout_edit;
		TextView tv_goodname;
		TextView tv_price;
		TextView tv_intro;

	}

}
