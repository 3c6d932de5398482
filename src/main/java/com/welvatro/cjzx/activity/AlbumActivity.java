/*
 * Lists every image path in the external media store, newest first, in a grid where each tap
 * selects or clears an image, up to limitCount images. The chosen paths go back to the caller as
 * the "images" list. loadImages fills paths once in onCreate, before the adapter is attached. The
 * click handler and the adapter both read paths and selected, so the check marks and the
 * "完成(n/limit)" button text always match the same list. When there are no images, the grid shows a
 * single empty cell instead of items.
 */
package com.welvatro.cjzx.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 相册多选：列出设备上的图片，最多选limitCount张，
 * 完成后以"images"(图片路径列表)返回RESULT_OK
 */
public class AlbumActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private GridView gridView;
	private int limitCount;
	/**
	 * All image file paths, sorted by DATE_ADDED with the newest first; each grid position is an
	 * index into this list.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped; the list never grows past limitCount because new picks
	 * are refused at that size.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		// Runs before the adapter is created so that getCount sees the full list at the first
		// layout; paths is never reloaded afterwards.
		loadImages();
		adapter = new AlbumAdapter();
		adapter.setEmptyString("没有图片");
		gridView.setAdapter(adapter);
	}

	/**
	 * 读取设备上的图片，新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null, for example when the provider is unavailable; the grid then stays
		// empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only column asked for, and it holds the file path.
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void getExras() {
		// Defaults to 1, so only a single pick is allowed when the caller passes no limit.
		limitCount = mIntent.getIntExtra("limitCount", 1);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("相册");
		showCount();
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "请选择图片");
					return;
				}
				mIntent.putStringArrayListExtra("images", selected);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no images the grid still shows one empty cell at position 0, so a tap there
				// must not index into paths.
				if (paths.isEmpty()) {
					return;
				}
				String path = paths.get(position);
				// An image that is already selected can always be cleared, even at the limit; for
				// example, with limitCount 3 and three images selected, a fourth new image is
				// refused, but any of the three can still be unselected.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= limitCount) {
					XtomToastUtil.showShortToast(mContext, "最多选择" + limitCount + "张图片");
					return;
				} else {
					selected.add(path);
				}
				showCount();
				// Redraws the grid so every cell's checkbox is worked out again from selected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showCount() {
		btn_right.setText("完成(" + selected.size() + "/" + limitCount + ")");
	}

	private class AlbumAdapter extends HemaAdapter {

		public AlbumAdapter() {
			super(AlbumActivity.this);
		}

		@Override
		public int getCount() {
			// Reports one row when there are no images, so the empty-view cell has a place to
			// show.
			return paths.size() == 0 ? 1 : paths.size();
		}

		@Override
		public boolean isEmpty() {
			return paths.size() == 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			// A recycled view without the TAG, such as the empty view, is not an album cell, so a
			// new cell is inflated instead.
			if (convertView == null || convertView.getTag(R.id.TAG) == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.griditem_album, null);
				// Caches the checkbox under R.id.TAG so that reused cells do not look it up again.
				convertView.setTag(R.id.TAG, convertView.findViewById(R.id.checkbox));
			}
			String path = paths.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
			// Thumbnails are loaded at 92 by 92 through the base class's imageWorker.
			imageWorker.loadImage(new XtomImageTask(imageView, path, mContext,
					new XtomImageTask.Size(92, 92)));
			((CheckBox) convertView.getTag(R.id.TAG)).setChecked(selected.contains(path));
			return convertView;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
