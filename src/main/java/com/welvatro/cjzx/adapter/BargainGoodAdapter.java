/*
 * Shows a list of GoodsInfo as rows with an image, a star rating, the name, a struck-through old
 * price, the current price and the sales count, and opens GoodDetailTJActivity when a row is
 * tapped. A null or empty list produces a single empty-view row, because getCount reports 1 and
 * getView checks isEmpty first. Images load through the imageWorker of the hosting activity,
 * chosen by flag: "0" means BargainGoodActivity and any other value means
 * SearchBargainGoodActivity. The context must therefore match the flag.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.BargainGoodActivity;
import com.welvatro.cjzx.activity.GoodDetailTJActivity;
import com.welvatro.cjzx.activity.SearchBargainGoodActivity;
import com.welvatro.cjzx.model.GoodsInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class BargainGoodAdapter extends CJZXAdapter {
	private ArrayList<GoodsInfo> goods;
	private String flag;
	private Context context;
	
	public BargainGoodAdapter(Context mContext, ArrayList<GoodsInfo> goods, String flag) {
		super(mContext);
		this.goods = goods;
		context = mContext;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		int i = goods == null ? 0 : goods.size();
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
		int i = goods == null ? 0 : goods.size();
		return i == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.good_item2, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is kept under R.id.TAG and the GoodsInfo under a separate key,
			// R.id.action_bar, so the two tags do not overwrite each other.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		setData(holder, goods.get(position));
		// The click listener reads the item back from this tag, so it always opens the goods
		// currently bound to the recycled row.
		convertView.setTag(R.id.action_bar, goods.get(position));
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfo info = (GoodsInfo) v.getTag(R.id.action_bar);
				Intent it = new Intent(mContext,GoodDetailTJActivity.class);
				it.putExtra("title", info.getName());
				it.putExtra("id", info.getId());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	private void setData(ViewHolder holder, GoodsInfo info) {
		String path = info.getImgurl();
		// When isNull reports no image path, no load is requested and iv_icon is left as it was.
		if (!isNull(path)) {
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(holder.iv_icon, url,mContext);
				if("0".equals(flag)){
					((BargainGoodActivity) mContext).imageWorker.loadImage(task);
				}else{
					((SearchBargainGoodActivity) mContext).imageWorker.loadImage(task);
				}
			} catch (MalformedURLException e) {
				// A path that cannot be parsed as a URL shows the default image instead.
				holder.iv_icon.setImageResource(R.drawable.default_img);
				e.printStackTrace();
			}
		}
		// The stars are cleared first so that a recycled row does not keep the previous item's
		// stars.
		holder.layout_star.removeAllViews();
		String replyType = info.getReplytype();
		if (!isNull(replyType)) {
			// replytype is used as the star count, so "3" adds three star images. Zero or a
			// negative value adds none, and a non-integer makes parseInt throw
			// NumberFormatException.
			int count = Integer.parseInt(replyType);
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.iv_star);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				holder.layout_star.addView(imageView);
			}
		}
		holder.tv_name.setText(info.getName());
		holder.tv_primeprice.setText(info.getOldprice());
		// OR-ing in the strike-through bit keeps the paint's other flags, and setting it again on
		// a rebind has no further effect.
		holder.tv_primeprice.getPaint().setFlags(holder.tv_primeprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_goodprice.setText(info.getPrice());
		holder.tv_sellnum.setText(info.getSellcount());
	}

	private void findView(View view, ViewHolder holder) {
		holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.layout_star = (LinearLayout) view.findViewById(R.id.layout_star);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_goodname);
		holder.tv_sellnum = (TextView) view.findViewById(R.id.tv_sellnum);
		holder.tv_goodprice = (TextView) view.findViewById(R.id.tv_goodprice);
		holder.tv_primeprice = (TextView) view.findViewById(R.id.tv_primeprice);
	}

	private class ViewHolder {
		ImageView iv_icon;
		LinearLayout layout_star;
		TextView tv_name, tv_sellnum, tv_goodprice, tv_primeprice;
	}
}
