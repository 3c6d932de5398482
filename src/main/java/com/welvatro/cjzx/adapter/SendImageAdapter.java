/*
 * Shows up to six image cells from a list of local paths or http URLs, plus a trailing add cell
 * while fewer than six images are present. Image cells load a 92x92 thumbnail through the hosting
 * EditSellerActivity's imageWorker and open a full-size ShowLargeImageView on tap. Their delete
 * button removes the entry from the list. The add cell calls the activity's showImageWay. The list
 * is the caller's own ArrayList, so removals made here also show up in the caller's list.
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
import com.welvatro.cjzx.activity.EditSellerActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class SendImageAdapter extends HemaAdapter implements OnClickListener {

	private ArrayList<String> images;
	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;
	private ShowLargeImageView mView;
	private View rootView;
	private String flag;
	private EditSellerActivity activity;

	public SendImageAdapter(Context mContext, View rootView,
			ArrayList<String> images, String flag) {
		super(mContext);
		// The context is cast to EditSellerActivity, so creating the adapter with any other
		// context throws ClassCastException.
		activity = (EditSellerActivity) mContext;
		this.rootView = rootView;
		this.images = images;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list gives only the add cell. Fewer than six images gives one extra cell for add,
		// e.g. 4 images give 5 cells. Six or more give exactly 6 cells, so images past the sixth
		// are not shown.
		return images == null ? 1 : images.size() < 6 ? images.size() + 1 : 6;
	}

	@Override
	public boolean isEmpty() {
		// A null list counts as empty; otherwise empty means no images, even though getCount still
		// reports the add cell.
		return images == null ? 0 == 0 : images.size() == 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		int size = images == null ? 0 : images.size();
		int count = getCount();
		// The add type goes only on the last cell and only while there are fewer than six images;
		// with 6, every cell is an image.
		return size < 6 ? position == count - 1 ? TYPE_ADD : TYPE_IMAGE
				: TYPE_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		int type = getItemViewType(position);
		// Both types are reported by getViewTypeCount, so a recycled view always matches this
		// position's type and its tagged holder fits the layout.
		if (convertView == null) {
			switch (type) {
			case TYPE_ADD:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_addavatar, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
				break;
			case TYPE_IMAGE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_image, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
				break;
			default:
				break;
			}

		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}

		switch (type) {
		case TYPE_ADD:
			setDataAdd(position, holder);
			break;
		case TYPE_IMAGE:
			setDataImage(position, holder);
			break;
		default:
			break;
		}

		return convertView;
	}

	private void setDataAdd(int position, ViewHolder holder) {
		holder.addButton.setOnClickListener(this);
	}

	private void setDataImage(final int position, final ViewHolder holder) {

		// The delete button carries the path as its tag, so the listener removes this exact entry
		// by value rather than by index.
		String path = images.get(position);
		holder.deleteButton.setTag(path);
		holder.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String dPath = (String) v.getTag();
				File file = new File(dPath);
				file.delete();
				images.remove(dPath);
				SendImageAdapter.this.notifyDataSetChanged();

				// For remote images the activity is also told, using the position captured when
				// this cell was bound.
				if (dPath.startsWith("http")) {
					activity.deletePic(position);
				}

			}
		});

		URL url;
		EditSellerActivity activity = (EditSellerActivity) mContext;
		XtomImageTask imageTask = null;
		// http paths load as URLs and anything else as a local file path; both are requested at
		// 92x92.
		if (path.startsWith("http")) {
			try {
				url = new URL(path);
				imageTask = new XtomImageTask(holder.imageView, url, mContext,
						new XtomImageTask.Size(92, 92));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		} else {
			imageTask = new XtomImageTask(holder.imageView, path, mContext,
					new XtomImageTask.Size(92, 92));

		}
		activity.imageWorker.loadImage(imageTask);

		// The path travels on the view's tag so the shared onClick can open the matching large
		// image.
		holder.imageView.setTag(R.id.TAG, path);
		holder.imageView.setOnClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.addButton = (Button) view.findViewById(R.id.button);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.deleteButton = (ImageButton) view.findViewById(R.id.delete);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the add button and image taps, told apart by view id; delete
		// buttons have their own listener.
		switch (v.getId()) {
		case R.id.button:
			EditSellerActivity activity = (EditSellerActivity) mContext;
			activity.showImageWay();

			break;

		case R.id.imageview:
			String iPath = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			if (iPath.startsWith("http")) {
				mView.setImageURL(iPath);
			} else {
				mView.setImagePath(iPath);
			}

			mView.show();

			break;

		default:
			break;
		}
	}

	private static class ViewHolder {
		Button addButton;
		ImageView imageView;
		ImageButton deleteButton;
	}

}
