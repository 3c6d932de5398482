/*
 * Shows bill entries from a Bill_list_bean, each with an avatar, a formatted time, an income or
 * spend label and an amount. Rows are recycled through a ViewHolder kept in the view's tag.
 * Avatars load through the ImageLoader singleton with the options from Image_loderUtil.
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
import com.fenretia.model.Bill_list_bean;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.TimeTo;

public class Bill_adapter extends BaseAdapter {
	Context context;
	Bill_list_bean blb;
	private ImageLoader imageLoader;

	public Bill_adapter(Context _context, Bill_list_bean bill_list_bean) {
		super();
		this.blb = bill_list_bean;
		this.context = _context;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * This constructor sets neither the list nor the context, and getCount dereferences the list,
	 * so only the two-argument form yields a usable adapter.
	 */
	public Bill_adapter() {
		super();
	}

	@Override
	public int getCount() {
		return blb.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return blb.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_bill_child, null);

			viewholder.iv_child = (ImageView) convertView
					.findViewById(R.id.iv_child); // 头像
			viewholder.tv_child_time = (TextView) convertView
					.findViewById(R.id.tv_child_time); // 时间
			viewholder.tv_child_getorpost = (TextView) convertView
					.findViewById(R.id.tv_child_getorpost); // 类型（收入or支出）
			viewholder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewholder);
		}
		// The holder is read back from the tag on both paths, which works because a freshly
		// inflated row has just had its holder stored there.
		viewholder = (ViewHolder) convertView.getTag();

		String type = blb.getInfor().get(position).getType();
		// Only type "1" shows the entry's content; other types clear the label so a recycled row
		// does not keep the previous entry's text.
		if ("1".equals(type)) {
			viewholder.tv_child_getorpost
					.setText(blb.getInfor().get(position).getContent());
		} else {
			viewholder.tv_child_getorpost.setText("");
		}
		viewholder.money.setText(blb.getInfor().get(position).getTotal_fee());
		String time = blb.getInfor().get(position).getTime();
		// The raw time is formatted by TimeTo.LongToString before display.
		String t = TimeTo.LongToString(time);
		viewholder.tv_child_time.setText(t);
		imageLoader.displayImage(blb.getInfor().get(position).getAvatar(),
				viewholder.iv_child, Image_loderUtil.image_loderUtil());

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_child;
		private TextView tv_child_time, tv_child_getorpost, money;
	}

}
