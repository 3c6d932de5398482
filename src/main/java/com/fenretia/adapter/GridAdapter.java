/*
 * Fills a grid of limited-time sale items from the model's good_result list. Each cell shows the
 * item's image and name, the sale price and the struck-through original price, both cut to whole
 * numbers, and the remaining quantity.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.XianShiQiangGou;

public class GridAdapter extends BaseAdapter {
	Context context;
	XianShiQiangGou xsqg;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GridAdapter(Context _context, XianShiQiangGou xsqg) {
		super();
		this.xsqg = xsqg;
		context = _context;
		imageLoader = ImageLoader.getInstance();
		// Placeholder drawables cover loading, an empty URI and a failed load. Images are cached
		// in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return xsqg.getInfor().getGood_result().size();
	}

	@Override
	public Object getItem(int position) {
		return xsqg.getInfor().getGood_result().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell and does not use convertView, so every view lookup runs on
		// every bind.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.griditem_time_limit,
				null);
		TextView good_name = (TextView) view.findViewById(R.id.gridtv);
		ImageView iv = (ImageView) view.findViewById(R.id.gridiv);
		TextView sale_after = (TextView) view.findViewById(R.id.sale_after);
		TextView sale_front = (TextView) view.findViewById(R.id.sale_front);
		TextView surplus = (TextView) view.findViewById(R.id.surplus);

		// strike through the original price
		sale_front.getPaint().setAntiAlias(true);
		sale_front.getPaint().setFlags(sale_front.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		String good_img = xsqg.getInfor().getGood_result().get(position).getAvatar();
		imageLoader.displayImage(good_img, iv,options);
		String s_after = xsqg.getInfor().getGood_result().get(position).getNew_price();
		String s_front = xsqg.getInfor().getGood_result().get(position).getPrice();
		// Both prices arrive as strings. A non-numeric value makes parseDouble throw
		// NumberFormatException.
		double d_after = Double.parseDouble(s_after);
		double d_front = Double.parseDouble(s_front);
		// The int cast drops the fraction instead of rounding. For example, 19.99 is shown as "19"
		// and 0.5 as "0".
		int i_after = (int) d_after;
		int i_front = (int) d_front;
		sale_after.setText(i_after + "");
		sale_front.setText(i_front + "");
		good_name.setText(xsqg.getInfor().getGood_result().get(position).getName());
		// The remaining quantity is shown exactly as the model returns it.
		surplus.setText(xsqg.getInfor().getGood_result().get(position).getNum());
		return view;
	}

}
