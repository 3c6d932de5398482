/*
 * Lists a shop's own goods from a Myshopgood bean, each cell showing the image, the name and the
 * price prefixed with ￥. getView keeps the cell's three views in a ViewHold tag, so recycled cells
 * skip the findViewById lookups.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.Myshopgood;
import com.fenretia.util.Image_loderUtil;

/**
 * The shop owner's goods (Good_list's grid): picture, name and price of each.
 */
public class MyShopGood_adpater extends BaseAdapter {
	Context context;
	Myshopgood sc;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyShopGood_adpater(Context _context, Myshopgood sc) {
		this.context = _context;
		this.sc = sc;
	}

	@Override
	public int getCount() {
		return sc.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return sc.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// The holder is created only with a fresh inflate, so any recycled cell must have been
		// made here for its tag to be a ViewHold.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_shop_good, null);
			holder = new ViewHold();
			holder.good_img = (ImageView) convertView.findViewById(R.id.good_img);
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.good_name.setText(sc.getInfor().get(position).getName());
		holder.good_price.setText("￥" + sc.getInfor().get(position).getPrice());
		// The image is requested on every bind, so a reused cell is pointed at this position's
		// URL.
		imageLoader.displayImage(sc.getInfor().get(position).getImg(), holder.good_img, Image_loderUtil.image_loderUtil());
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHold {
		private ImageView good_img;
		private TextView good_name;
		private TextView good_price;
	}
}
