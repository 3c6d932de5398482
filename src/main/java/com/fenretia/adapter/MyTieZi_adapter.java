/*
 * Renders a user's posts from an All_find bean, choosing one of three row layouts by how many
 * images each post has. getItemViewType picks the layout from the image count. getView inflates
 * that layout only for new rows and keeps its views in a Holder, then fills the text, the avatar
 * and the images. Rows with several images get a new grid adapter on each bind.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.example.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.All_find;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.TimeTo;

/**
 * The user's own posts (My_TieZI), one of three row layouts per post by its picture count: none, one, or a grid.
 * Each row shows the poster, the time, the text, the likes and the comment count; tipping and following are
 * for other people's posts, so those views are hidden.
 */
public class MyTieZi_adapter extends BaseAdapter {
	/**
	 * The three type values must stay 0, 1 and 2, since ListView needs view types below
	 * getViewTypeCount.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	Context context;
	All_find af;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public MyTieZi_adapter(Context _context, All_find af) {
		this.af = af;
		context = _context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return af.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return af.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A null picture list counts as none.
		int size = af.getInfor().get(position).getImg_total() == null ? 0
				: af.getInfor().get(position).getImg_total().size();
		// For example, 0 images gives TYPE_1 (item_none_pic), 1 gives TYPE_2 (item_one_pic), and 4
		// gives TYPE_3 (item_more_img).
		return size == 0 ? TYPE_1 : size == 1 ? TYPE_2 : TYPE_3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only recycles a row into a slot of the same type, so a non-null convertView
		// already has this type's layout and holder.
		int type = getItemViewType(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(type == TYPE_1 ? R.layout.item_none_pic
					: type == TYPE_2 ? R.layout.item_one_pic : R.layout.item_more_img, null);
			holder = new Holder();
			// Views absent from the chosen layout come back null; content_img is used only for
			// TYPE_2, and more_content_img only for TYPE_3.
			holder.fabu_img = (ImageView) convertView.findViewById(R.id.img);
			holder.fabu_name = (TextView) convertView.findViewById(R.id.fabu_name);
			holder.fabu_time = (TextView) convertView.findViewById(R.id.fabu_time);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.discuss_count = (TextView) convertView.findViewById(R.id.discuss_count);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.content_img = (ImageView) convertView.findViewById(R.id.content_img);
			holder.more_content_img = (MyGridView) convertView.findViewById(R.id.more_content_img);
			// Hidden once at inflate, and recycled rows keep that setting; each of the three
			// layouts must contain both views, since there is no null check.
			convertView.findViewById(R.id.give_money).setVisibility(View.GONE);
			convertView.findViewById(R.id.guanzhu).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		All_find.Infor post = af.getInfor().get(position);
		holder.fabu_name.setText(post.getNickname());
		holder.fabu_time.setText(TimeTo.LongToString(post.getTime()));
		holder.content_text.setText(post.getContent());
		holder.zan.setText(post.getLike());
		holder.discuss_count.setText(post.getContent_num());
		imageLoader.displayImage(post.getAvatar(), holder.fabu_img, Image_loderUtil.image_loderUtil());
		if (type == TYPE_2) {
			imageLoader.displayImage(post.getImg_total().get(0).getImg(), holder.content_img,
					Image_loderUtil.image_loderUtil());
		} else if (type == TYPE_3) {
			// A new ImageAdapter is built on every bind with the image count, the row position and
			// the whole bean, so a recycled grid is given this post's values.
			holder.more_content_img.setAdapter(new ImageAdapter(context, post.getImg_total().size(), position, af));
		}
		return convertView;
	}

	private static class Holder {
		ImageView fabu_img, content_img;
		TextView fabu_name, fabu_time, content_text, discuss_count, zan;
		MyGridView more_content_img;
	}
}
