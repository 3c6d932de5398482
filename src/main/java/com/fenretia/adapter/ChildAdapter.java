/*
 * Shows a list of GoodsBean items with an image, a name, a discount price and a count. Rows are
 * recycled through a ViewHolder kept in each view's tag. Images load through the ImageLoader
 * singleton with the options from Image_loderUtil.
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
import com.fenretia.model.GoodsBean;
import com.fenretia.util.Image_loderUtil;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsBean> all_storeList;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ChildAdapter(Context context, List<GoodsBean> all_storeList) {
		super();
		this.context = context;
		this.all_storeList = all_storeList;
		
	}

	@Override
	public int getCount() {
		return all_storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return all_storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its children looked up only when no row is offered for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_child, null);
			holder.good_img = (ImageView) convertView.findViewById(R.id.good_img);
			holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			holder.good_num = (TextView) convertView.findViewById(R.id.good_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.good_name.setText(all_storeList.get(position).getName());
		// Appending "" makes setText receive text whatever the getter returns; an int passed
		// directly would be read as a resource id.
		holder.good_price.setText(all_storeList.get(position).getDiscountPrice()+"");
		holder.good_num.setText(all_storeList.get(position).getCount()+"");
		imageLoader.displayImage(all_storeList.get(position).getImageLogo(), holder.good_img,
				Image_loderUtil.image_loderUtil());
		return convertView;
	}

	/**
	 * Static so the holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		/** 图片 */
		private ImageView good_img;
		/** 名字 */
		private  TextView good_name;
		/** 价格 */
		private TextView good_price;
		/**
		 * Holds the goods count shown for the row.
		 */
		private  TextView good_num;
		
	}
}
