/*
 * Image grid for adding an accident car: up to four local image paths, plus an "add" cell while
 * fewer than four are chosen. The delete button removes both the file and its path from the list,
 * which is the same list object the caller passed in. Tapping an image shows it large over
 * rootView, and tapping "add" calls back into the owning AddAccdientCarActivity.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.AddAccdientCarActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 添加二手车的图片宫格：最多4张已选图片，不足4张时最后是"添加"格；mContext须为AddAccdientCarActivity
 */
public class AccidentCarImageAdapter extends HemaAdapter implements OnClickListener {
	private static final int MAX = 4;
	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;
	private ArrayList<String> images;
	private View rootView;
	private AddAccdientCarActivity activity;

	public AccidentCarImageAdapter(Context mContext, View rootView,
			ArrayList<String> images) {
		super(mContext);
		activity = (AddAccdientCarActivity) mContext;
		this.rootView = rootView;
		this.images = images;
	}

	@Override
	public int getCount() {
		// For example, 2 images give 3 cells, and 4 or more images give exactly 4 cells with no
		// add cell.
		return images.size() < MAX ? images.size() + 1 : MAX;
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
		// The add cell exists only below MAX and is always the last position.
		return images.size() < MAX && position == getCount() - 1 ? TYPE_ADD
				: TYPE_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean add = getItemViewType(position) == TYPE_ADD;
		// Both cell types use the same layout, so any recycled view fits. The three visibilities
		// are reset on every call to match the type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_image, null);
		}
		Button addButton = (Button) convertView.findViewById(R.id.button);
		addButton.setVisibility(add ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.imageview).setVisibility(add ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.delete).setVisibility(add ? View.GONE : View.VISIBLE);
		if (add) {
			addButton.setText("添加图片");
			addButton.setOnClickListener(this);
			return convertView;
		}
		String path = images.get(position);
		ImageButton deleteButton = (ImageButton) convertView
				.findViewById(R.id.delete);
		deleteButton.setTag(path);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dPath = (String) v.getTag();
				// The file is deleted before the path is dropped from the list; remove(Object)
				// drops the first equal path.
				new File(dPath).delete();
				images.remove(dPath);
				notifyDataSetChanged();
			}
		});
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageview);
		activity.imageWorker.loadImage(new XtomImageTask(imageView, path,
				mContext, new XtomImageTask.Size(92, 92)));
		// The path tag is what onClick reads to show the large image.
		imageView.setTag(R.id.TAG, path);
		imageView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			activity.showImageWay();
			break;
		case R.id.imageview:
			ShowLargeImageView mView = new ShowLargeImageView(activity, rootView);
			mView.setImagePath((String) v.getTag(R.id.TAG));
			mView.show();
			break;
		default:
			break;
		}
	}
}
