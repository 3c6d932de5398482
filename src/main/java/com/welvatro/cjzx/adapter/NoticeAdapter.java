/*
 * Binds Notice records to swipeable rows for the notice screen. getView inflates a row or reuses a
 * recycled one, caching its child views in a ViewHolder under the R.id.TAG key. setData then fills
 * the row's avatar, read marker, date, sender and text. Avatars load through the image worker of
 * the hosting NoticeActivity, so the context passed in must be that activity. Each row's delete
 * button closes and dismisses that row through the SwipeListView handed to the constructor.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.NoticeActivity;
import com.welvatro.cjzx.model.Notice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

/**
 * 消息中心
 * @ClassName: NoticeAdapter 
 */
public class NoticeAdapter extends CJZXAdapter{
	private ArrayList<Notice> notices;
	private CJZXNetWorker netWorker;
	private String noticetype;
	private SwipeListView swipeList;

	public NoticeAdapter(Context mContext, SwipeListView swipeList,ArrayList<Notice> notices, CJZXNetWorker netWorker,String noticetype) {
		super(mContext);
		this.swipeList = swipeList;
		this.notices = notices;
		this.noticetype = noticetype;
		this.netWorker = netWorker;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		int i = notices == null ? 0 : notices.size();
		return i == 0 ? 0 : i;
	}

	@Override
	public boolean isEmpty() {
		// A null list is measured as size 1 here, so only a non-null empty list is reported as
		// empty.
		return (notices == null ? 1 : notices.size()) == 0;
	}

	/**
	 * Rows are addressed by position only, and getView reads notices directly, so no item or id is
	 * exposed.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			// A recycled row already carries its holder, so the lookups in findView run once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		final Notice notice = notices.get(position);
		setData(holder, notice,position);
		return convertView;
	}
	
	private void setData(ViewHolder holder,final Notice notice,final int position) {
		try {
			// An avatar string that is not a valid URL raises MalformedURLException, and the catch
			// block shows the launcher icon instead.
			URL url = new URL(notice.getAvatar());
			XtomImageTask task = new XtomImageTask(holder.iv_avatar, url,
					mContext);
			((NoticeActivity)mContext).imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			holder.iv_avatar.setImageResource(R.drawable.ic_launcher);
		}
		// Looktype "1" shows the marker and "2" or "3" hides it; any other value leaves the
		// visibility the recycled row last had.
		if("1".equals(notice.getLooktype())){
			holder.iv_looktype.setVisibility(View.VISIBLE);
		}else if("2".equals(notice.getLooktype()) || "3".equals(notice.getLooktype())){
			holder.iv_looktype.setVisibility(View.GONE);
		}
		String date = notice.getRegdate();
		holder.tv_date.setText(XtomTimeUtil.TransTime(date, "yyyy.MM.dd HH:mm"));
		// With no nickname, the sender column shows a fixed label.
		if (isNull(notice.getNickname())) {
			holder.tv_type.setText("车界资讯");
		}else{
			holder.tv_type.setText(notice.getNickname());
		}
		holder.tv_content.setText(notice.getContent());
		// A new listener is set on every bind, so it captures this row's current position rather
		// than the position the recycled view was first built for.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipeList.closeAnimate(position);
				swipeList.dismiss(position);
			}
		});
	}

	/**
	 * 实例化控件
	 * @param holder
	 * @param convertView
	 */
	private void findView(ViewHolder holder, View convertView) {
		holder.iv_avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.iv_looktype = (ImageView) convertView.findViewById(R.id.iv_looktype);
		holder.delete = (TextView) convertView.findViewById(R.id.delete);
		holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.front = (FrameLayout) convertView.findViewById(R.id.framelayout);
		holder.layout_avatar = (LinearLayout) convertView.findViewById(R.id.layout_avatar);
	}

	private class ViewHolder {
		ImageView iv_avatar;
		ImageView iv_looktype;
		TextView delete, tv_type,tv_date,tv_content;
		FrameLayout front;
		LinearLayout layout_avatar;
	}

}
