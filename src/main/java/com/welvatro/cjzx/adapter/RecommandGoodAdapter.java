/*
 * Lists recommended goods with picture, shortened name, price, sales count and a row of star
 * icons, and opens GoodDetailTJActivity for a tapped item. The flag field chooses which hosting
 * activity's image worker loads the pictures. Callers must therefore set it to match the activity
 * that owns the adapter before any rows are drawn. Each row caches its views in a holder under
 * R.id.TAG and keeps its bound GoodsInfo under R.id.action_bar.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.GoodDetailTJActivity;
import com.welvatro.cjzx.activity.MoreGoodActivity;
import com.welvatro.cjzx.activity.MyCollectActivity;
import com.welvatro.cjzx.activity.MySellerDetailActivity;
import com.welvatro.cjzx.model.GoodsInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 商城界面
 */
public class RecommandGoodAdapter extends CJZXAdapter{
	private ArrayList<GoodsInfo> goods;
	/**
	 * "1" selects MyCollectActivity and "2" MoreGoodActivity; any other value, including the
	 * default "0", selects MySellerDetailActivity.
	 */
	private String flag = "0";
	

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public RecommandGoodAdapter(Context mContext,ArrayList<GoodsInfo> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// An empty or null list gives zero rows and no empty view.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.good_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.tv_goodsprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
			holder.layout_star = (LinearLayout) convertView.findViewById(R.id.layout_star);
			holder.tv_sellnum = (TextView) convertView.findViewById(R.id.tv_sellnum);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfo info = goods.get(position);
		setData(info, position, holder);
		convertView.setTag(R.id.action_bar, info);
		// The listener reads the item from the tag set just above, so it opens the goods the row
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfo info = (GoodsInfo) v.getTag(R.id.action_bar);
				Intent it = new Intent(mContext,GoodDetailTJActivity.class);
				it.putExtra("id", info.getId());
				it.putExtra("title", info.getName());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	
	private void setData(GoodsInfo info,int pos,ViewHolder holder) {
		try {
			URL url = new URL(info.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.iv_icon, url,
					mContext);
			// The cast must match the real context; a flag that names a different activity makes
			// the cast throw ClassCastException.
			if("1".equals(flag)){
				((MyCollectActivity)mContext).imageWorker.loadImage(task);
			}else if("2".equals(flag)){
				((MoreGoodActivity)mContext).imageWorker.loadImage(task);
			}else{
				((MySellerDetailActivity)mContext).imageWorker.loadImage(task);
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String name = info.getName();
		if (name.length() > 8) {
			name = name.substring(0, 8);
		}
		holder.tv_goodsname.setText(""+name);
		// The price gets a yuan sign prefix, e.g. price 25 gives "￥25".
		holder.tv_goodsprice.setText("￥"+info.getPrice());
		holder.tv_sellnum.setText(""+info.getSellcount());
		String reply = info.getReplytype();
		// Replytype holds the star count; an empty value gives no stars.
		int num = 0;
		if (!isNull(reply)) {
			num = Integer.parseInt(reply);
		}
		// A recycled row still holds its previous item's stars, so they are removed first;
		// replytype "3" then leaves exactly three.
		holder.layout_star.removeAllViewsInLayout();
		for (int i = 0; i < num; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.iv_star);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each star gets 5 px of left padding to space it from the one before.
			imageView.setPadding(5, 0, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			holder.layout_star.addView(imageView);
		}
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_goodsname,tv_goodsprice,tv_sellnum;
		LinearLayout layout_star;
	}

}
