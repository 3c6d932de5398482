/*
 * Image grid for the posting and review screens: up to four local image paths plus an add cell
 * while fewer than four are present. Each image cell has a delete button that removes the file and
 * its path from the caller's list. Tapping an image shows it large over rootView. The add cell
 * calls showImageWay on the owning screen, chosen by type. mContext must be a HemaActivity and
 * match the type.
 */
package com.welvatro.cjzx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.SendAppraiseActivity;
import com.welvatro.cjzx.activity.SendBlogActivity;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 发帖(type "1"，SendBlogActivity)和评价(type "2"，SendAppraiseActivity)的图片列表：
 * 最多4张压缩后的本地图片，不足4张时最后一格为添加按钮
 */
public class BlogImageAdapter extends HemaAdapter implements OnClickListener {

	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;
	private ArrayList<String> images;
	private View rootView;
	private String type;

	public BlogImageAdapter(Context mContext, View rootView,
			ArrayList<String> images, String type) {
		super(mContext);
		this.rootView = rootView;
		this.images = images;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving a single add cell. For example, 2 images give 3
		// cells and 4 images give 4.
		int size = images == null ? 0 : images.size();
		return size < 4 ? size + 1 : 4;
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
	public int getItemViewType(int position) {
		int size = images == null ? 0 : images.size();
		// Positions below the list size are images and the rest is the add cell. For example, with
		// 3 images, positions 0 to 2 are images and 3 is add.
		return position < size ? TYPE_IMAGE : TYPE_ADD;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			// The two types use different layouts. Declaring two view types lets the list hand
			// back only a view of the same type, so the holder's fields match the layout.
			convertView = LayoutInflater.from(mContext).inflate(
					itemType == TYPE_ADD ? R.layout.griditem_addavatar
							: R.layout.griditem_image, null);
			holder = new ViewHolder();
			holder.addButton = (Button) convertView.findViewById(R.id.button);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		if (itemType == TYPE_ADD) {
			// Only the add button is wired; the holder's image and delete fields are used only for
			// image cells.
			holder.addButton.setOnClickListener(this);
		} else {
			setDataImage(position, holder);
		}
		return convertView;
	}

	private void setDataImage(int position, ViewHolder holder) {
		String path = images.get(position);
		// The path is stored on the button so the listener deletes whatever image the recycled
		// cell now shows.
		holder.deleteButton.setTag(path);
		holder.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String dPath = (String) v.getTag();
				new File(dPath).delete();
				// Removing from images changes the caller's list, since the adapter holds the same
				// object.
				images.remove(dPath);
				notifyDataSetChanged();
			}
		});
		XtomImageTask imageTask = new XtomImageTask(holder.imageView, path,
				mContext, new XtomImageTask.Size(92, 92));
		((HemaActivity) mContext).imageWorker.loadImage(imageTask);
		holder.imageView.setTag(R.id.TAG, path);
		holder.imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// Type "1" needs a SendBlogActivity and any other value a SendAppraiseActivity; any
			// other context fails the cast.
			if ("1".equals(type)) {
				((SendBlogActivity) mContext).showImageWay();
			} else {
				((SendAppraiseActivity) mContext).showImageWay();
			}
			break;
		case R.id.imageview:
			ShowLargeImageView mView = new ShowLargeImageView(
					(Activity) mContext, rootView);
			mView.setImagePath((String) v.getTag(R.id.TAG));
			mView.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Cached on each cell under TAG_VIEWHOLDER so recycled cells skip the findViewById lookups.
	 */
	private static class ViewHolder {
		Button addButton;
		ImageView imageView;
		ImageButton deleteButton;
	}
}
