/*
 * Binds BlogInfo posts to rows showing the author's avatar, name, date, like and reply counts,
 * type, text and up to four attached pictures, and opens BlogDetailActivity for the tapped post. A
 * null or empty list yields one empty-view row, because getCount and isEmpty agree. The avatar is
 * queued on the XtomListView by row position. The attached pictures go through the imageWorker of
 * either SearchBlogActivity or MainActivity, chosen by flag, so the context must be the activity
 * the flag names.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.BlogDetailActivity;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.SearchBlogActivity;
import com.welvatro.cjzx.model.BlogInfo;
import com.welvatro.cjzx.model.ImageInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class BlogListAdapter extends CJZXAdapter {
	private ArrayList<BlogInfo> blogs;
	private XtomListView listView;
	/**
	 * The flag "SearchBlogActivity" selects SearchBlogActivity's image loader; any other value
	 * casts the context to MainActivity.
	 */
	private String flag;

	public BlogListAdapter(Context mContext, ArrayList<BlogInfo> blogs,
			String flag, XtomListView listView) {
		super(mContext);
		this.blogs = blogs;
		this.flag = flag;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		int i = blogs == null ? 0 : blogs.size();
		return i == 0 ? 1 : i;
	}

	@Override
	public boolean isEmpty() {
		int i = blogs == null ? 0 : blogs.size();
		return i == 0;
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
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated only when there is no view to recycle, and the holder under
			// R.id.TAG avoids repeating the findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_blog, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		setData(holder, blogs.get(position), position);
		// The post is stored on the row under its own key and read in onClick, so
		// BlogDetailActivity receives the id of the post bound now, together with a fixed title.
		convertView.setTag(R.id.action_bar, blogs.get(position));
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BlogInfo info = (BlogInfo) v.getTag(R.id.action_bar);
				Intent it = new Intent(mContext,BlogDetailActivity.class);
				it.putExtra("blogid", info.getId());
				it.putExtra("title", "帖子详情");
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	private void setData(ViewHolder holder, BlogInfo info, int position) {
		// An avatar URL that fails to parse shows the default image and skips the load.
		try {
			URL url = new URL(info.getAvatar());
			XtomImageTask task = new XtomImageTask(holder.iv_icon, url,
					mContext);
			// The task is handed to the list view with the row position and index 0 rather than
			// being loaded directly.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.iv_icon.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		int size = 0;
		// With no pictures, the whole picture strip and all four slots are hidden and size stays
		// 0, so the loop below does nothing.
		if (info.getImgs() == null || info.getImgs().size() == 0) {
			holder.layout_pic.setVisibility(View.GONE);
			holder.imageview1.setVisibility(View.GONE);
			holder.imageview2.setVisibility(View.GONE);
			holder.imageview3.setVisibility(View.GONE);
			holder.imageview4.setVisibility(View.GONE);
		} else {
			size = info.getImgs().size();
			holder.layout_pic.setVisibility(View.VISIBLE);
		}
		URL url1 = null;
		// Each pass shows slot i+1 and hides every later slot, so afterwards exactly the first
		// min(size, 4) slots are visible. For example, size 2 leaves imageview1 and imageview2
		// shown and slots 3 and 4 gone. Pictures past the fourth fall to the default case and are
		// not shown.
		for (int i = 0; i < size; i++) {
			// url1 is reset on each pass, so a malformed URL is passed on as null instead of
			// reusing the previous picture's URL.
			url1 = null;
			try {
				url1 = new URL(info.getImgs().get(i).getImgurl());
			} catch (MalformedURLException e1) {}
			switch (i) {
			case 0:
				holder.imageview1.setVisibility(View.VISIBLE);
				holder.imageview2.setVisibility(View.GONE);
				holder.imageview3.setVisibility(View.GONE);
				holder.imageview4.setVisibility(View.GONE);
				// This same flag test is repeated in every case, and the activity cast requires
				// the context to be the named type.
				if ("SearchBlogActivity".equals(flag)) {
					((SearchBlogActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview1,
									url1, mContext));
				} else {
					((MainActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview1,
									url1, mContext));
				}
				break;
			case 1:
				holder.imageview2.setVisibility(View.VISIBLE);
				holder.imageview3.setVisibility(View.GONE);
				holder.imageview4.setVisibility(View.GONE);
				if ("SearchBlogActivity".equals(flag)) {
					((SearchBlogActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview2,
									url1, mContext));
				} else {
					((MainActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview2,
									url1, mContext));
				}
				break;
			case 2:
				holder.imageview3.setVisibility(View.VISIBLE);
				holder.imageview4.setVisibility(View.GONE);
				if ("SearchBlogActivity".equals(flag)) {
					((SearchBlogActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview3,
									url1, mContext));
				} else {
					((MainActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview3,
									url1, mContext));
				}
				break;
			case 3:
				holder.imageview4.setVisibility(View.VISIBLE);
				if ("SearchBlogActivity".equals(flag)) {
					((SearchBlogActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview4,
									url1, mContext));
				} else {
					((MainActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(holder.imageview4,
									url1, mContext));
				}
				break;
			default:
				break;
			}
		}
		// Concatenating with "" makes a null field show as the text "null".
		holder.tv_name.setText("" + info.getNickname());
		holder.tv_regdate.setText("" + info.getRegdate());
		holder.tv_ding.setText("" + info.getGoodcount());
		holder.tv_comment.setText("" + info.getReplycount());
		holder.tv_type.setText("" + info.getName());
		holder.tv_content.setText("" + info.getContent());
	}

	private class ViewHolder {
		ImageView iv_icon,imageview1, imageview2, imageview3, imageview4;
		TextView tv_name, tv_ding, tv_regdate, tv_comment, tv_type, tv_content;
		LinearLayout layout_pic;

	}

	private void findView(ViewHolder holder, View view) {
		holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.imageview1 = (ImageView) view.findViewById(R.id.imageview1);
		holder.imageview2 = (ImageView) view.findViewById(R.id.imageview2);
		holder.imageview3 = (ImageView) view.findViewById(R.id.imageview3);
		holder.imageview4 = (ImageView) view.findViewById(R.id.imageview4);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_ding = (TextView) view.findViewById(R.id.tv_ding);
		holder.tv_regdate = (TextView) view.findViewById(R.id.tv_regdate);
		holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.layout_pic = (LinearLayout) view.findViewById(R.id.layout_pic);
	}

}
