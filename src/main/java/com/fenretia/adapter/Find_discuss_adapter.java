/*
 * Fills a list of discussion entries, where each row shows the text, the poster's nickname, a
 * formatted time and an avatar. Rows come from the model's list by position, and views are reused
 * through a small holder kept in each row's tag.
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
import com.fenretia.model.Find_discuss;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.TimeTo;

public class Find_discuss_adapter extends BaseAdapter {
	Find_discuss fd;
	Context context;
	/**
	 * The loader is a process-wide singleton, so every adapter shares its memory and disk caches.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();

	public Find_discuss_adapter(Context _context, Find_discuss fd) {
		super();
		this.fd = fd;
		this.context = _context;
	}

	@Override
	public int getCount() {
		return fd.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return fd.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// The layout is inflated only for a new row. A recycled row returns the holder stored in
		// its tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_find_discuss, null);
			holder = new ViewHold();
			holder.discuss = (TextView) convertView.findViewById(R.id.discuss);
			holder.discuss_name = (TextView) convertView.findViewById(R.id.discuss_name);
			holder.discuss_time = (TextView) convertView.findViewById(R.id.discuss_time);
			holder.discuss_pic = (ImageView)convertView.findViewById(R.id.discuss_pic);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.discuss.setText(fd.getInfor().get(position).getContent());
		holder.discuss_name.setText(fd.getInfor().get(position).getPrimary_nickname());
		// The raw time value is turned into display text by TimeTo.LongToString before it is
		// shown.
		String time = TimeTo.LongToString(fd.getInfor().get(position).getTime());
		holder.discuss_time.setText(time);
		// The avatar is loaded asynchronously with shared options from Image_loderUtil. A recycled
		// ImageView is rebound to the new URL.
		imageLoader.displayImage(fd.getInfor().get(position).getPrimary_avatar(), holder.discuss_pic,Image_loderUtil.image_loderUtil());
		return convertView;
	}

	private static class ViewHold {
		private TextView discuss;
		private TextView discuss_name;
		private TextView discuss_time;
		private ImageView discuss_pic;
	}
}
