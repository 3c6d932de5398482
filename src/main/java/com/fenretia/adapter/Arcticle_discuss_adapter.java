/*
 * Lists the comments attached to an Article_detail: text, nickname, a formatted time and an avatar
 * per row. Rows are recycled through a ViewHold stored in each view's tag, and avatars load
 * through the shared ImageLoader singleton with the options from Image_loderUtil.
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
import com.fenretia.model.Article_detail;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.TimeTo;

public class Arcticle_discuss_adapter extends BaseAdapter {
	Article_detail ad;
	Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public Arcticle_discuss_adapter(Context _context, Article_detail ad) {
		super();
		this.ad = ad;
		this.context = _context;
	}

	@Override
	public int getCount() {
		// A null comment list counts as zero rows, so getView is never called for it; getItem
		// still assumes the list exists.
		if (ad.getInfor().getComment() == null) {
			return 0;
		}
		return ad.getInfor().getComment().size();
	}

	@Override
	public Object getItem(int position) {
		return ad.getInfor().getComment().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold holder = null;
		// A row is inflated and its views looked up only once; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_find_discuss,
					null);
			holder = new ViewHold();
			holder.discuss = (TextView) convertView.findViewById(R.id.discuss);
			holder.discuss_name = (TextView) convertView
					.findViewById(R.id.discuss_name);
			holder.discuss_time = (TextView) convertView
					.findViewById(R.id.discuss_time);
			holder.discuss_pic = (ImageView) convertView
					.findViewById(R.id.discuss_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.discuss.setText(ad.getInfor().getComment().get(position)
				.getContent());
		holder.discuss_name.setText(ad.getInfor().getComment().get(position)
				.getNickname());
		String time = ad.getInfor().getComment().get(position).getTime();
		// The stored time string is passed through TimeTo.LongToString before display.
		time = TimeTo.LongToString(time);
		holder.discuss_time.setText(time);
		imageLoader.displayImage(ad.getInfor().getComment().get(position)
				.getAvatar(), holder.discuss_pic,
				Image_loderUtil.image_loderUtil());
		return convertView;
	}

	/**
	 * Static so the holder keeps no reference to the adapter.
	 */
	private static class ViewHold {
		private TextView discuss, discuss_name, discuss_time;
		private ImageView discuss_pic;
	}
}
