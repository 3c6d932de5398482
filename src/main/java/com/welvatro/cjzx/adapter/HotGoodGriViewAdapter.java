/*
 * Shows exchangeable goods in a grid: picture, name, and price in coins. The score string holds
 * the user's coins. enough compares it with each price to color the price red when affordable and
 * gray otherwise. Every cell's R.id.TAG holds the GoodsInfo it shows. The one shared click
 * listener reads that tag to open GoodDetailScoreActivity with the good's name as title and its
 * id.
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
import com.welvatro.cjzx.activity.GoodDetailScoreActivity;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.hm_FrameWork.HemaActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 积分商城的热门兑换商品格子：图片、名称和所需金币，金币不够的商品标出；点击进入兑换详情
 */
public class HotGoodGriViewAdapter extends CJZXAdapter implements View.OnClickListener {
	private ArrayList<GoodsInfo> goods;
	private String score;

	public HotGoodGriViewAdapter(Context mContext, String score, ArrayList<GoodsInfo> goods) {
		super(mContext);
		this.score = score;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return isEmpty() ? 1 : goods.size();
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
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
		if (isEmpty())
			return getEmptyView(parent);
		// A fresh cell gets no tag until below, so a placeholder view is never mistaken for a
		// goods cell. A cell already tagged is reused.
		if (convertView == null || convertView.getTag(R.id.TAG) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_hotgood, null);
			// The listener is attached only when a cell is created. This is enough because the tag
			// is rewritten for every position, so a click always sees the good currently shown.
			convertView.setOnClickListener(this);
		}
		GoodsInfo info = goods.get(position);
		convertView.setTag(R.id.TAG, info);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// The cast requires mContext to be a HemaActivity, whose imageWorker loads the picture. A
		// malformed URL shows default_img instead.
		try {
			((HemaActivity) mContext).imageWorker.loadImage(new XtomImageTask(iv_pic,
					new URL(info.getImgurl()), mContext));
		} catch (MalformedURLException e) {
			iv_pic.setImageResource(R.drawable.default_img);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText("" + info.getName());
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		tv_price.setText(info.getScore() + "金币");
		tv_price.setTextColor(mContext.getResources().getColor(
				enough(info.getScore()) ? R.color.red : R.color.gray));
		return convertView;
	}

	/** 用户的金币是否够兑换 */
	private boolean enough(String need) {
		try {
			return Double.parseDouble(score) >= Double.parseDouble(need);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		GoodsInfo info = (GoodsInfo) v.getTag(R.id.TAG);
		Intent it = new Intent(mContext, GoodDetailScoreActivity.class);
		it.putExtra("title", info.getName());
		it.putExtra("id", info.getId());
		mContext.startActivity(it);
	}
}
