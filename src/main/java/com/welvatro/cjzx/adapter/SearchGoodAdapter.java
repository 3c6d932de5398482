/*
 * Shows goods found by a search. A null or empty result is drawn as one placeholder row that fills
 * the list. Otherwise each row shows the item's image, name, content and score and opens
 * GoodDetailScoreActivity for that item when tapped. Image loads go through the imageWorker of the
 * SearchGoodActivity that must be the context.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.GoodDetailScoreActivity;
import com.welvatro.cjzx.activity.SearchGoodActivity;
import com.welvatro.cjzx.model.GoodsInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SearchGoodAdapter extends CJZXAdapter {
	private ArrayList<GoodsInfo>goods;
	private String score;
	public SearchGoodAdapter(Context context,String score,ArrayList<GoodsInfo>goods) {
		super(context);
		this.goods=goods;
		this.score=score;
	}

	@Override
	public int getCount() {
		// At least one row is always reported, so the placeholder row gets drawn; e.g. 0 goods
		// give 1 row and 5 goods give 5.
		int i=goods==null?1:goods.size();
		return i==0?1:i;
	}

	@Override
	public boolean isEmpty() {
		// getView relies on this to choose between the placeholder and item rows.
		return (goods==null?0:goods.size())==0;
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
			// The placeholder is inflated fresh on every call rather than reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.good_empty, null);
			int width=parent.getWidth();
			int height=parent.getHeight();
			// Sized to the parent's current width and height, so the placeholder fills the whole
			// list.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,height);
			convertView.setLayoutParams(params);
		}else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_good_item, null);
				holder = new ViewHolder();
				holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_content=(TextView)convertView.findViewById(R.id.tv_fun);
				holder.tv_num=(TextView)convertView.findViewById(R.id.tv_price);
				// The holder and the item use separate tag keys on the same view, so setting one
				// does not overwrite the other.
				convertView.setTag(R.id.action_bar,holder);
			}else{
				holder = (ViewHolder) convertView.getTag(R.id.action_bar);
			}
			GoodsInfo info=goods.get(position);
			setData(info,position,holder);
			// The item is re-tagged on every bind, so a recycled row's listener opens the item now
			// shown, not the one first bound.
			convertView.setTag(R.id.TAG,info);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GoodsInfo info=(GoodsInfo) v.getTag(R.id.TAG);
					Intent it=new Intent(mContext,GoodDetailScoreActivity.class);
					it.putExtra("title", info.getName());
					it.putExtra("id", info.getId());
					mContext.startActivity(it);
				}
			});
		}
		return convertView;
	}

	private void setData(GoodsInfo info, int pos, ViewHolder holder) {
		try {
			URL url=new URL(info.getImgurl());
			XtomImageTask task=new XtomImageTask(holder.iv_pic, url, mContext);
			((SearchGoodActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			// Clears the image so a recycled row does not show the previous item's picture.
			holder.iv_pic.setImageDrawable(null);
			e.printStackTrace();
		}
		holder.tv_name.setText(""+info.getName());
		holder.tv_content.setText(""+info.getContent());
		holder.tv_num.setText(""+info.getScore());
	}

	private class ViewHolder{
		ImageView iv_pic;
		TextView tv_name,tv_content,tv_num;
	}
}
