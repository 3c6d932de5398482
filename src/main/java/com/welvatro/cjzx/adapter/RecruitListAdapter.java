/*
 * Lists recruitment posts for a fragment, each row showing a picture, title, shortened post date,
 * publisher and job summary. Tapping a row opens RecruitDetailActivity with the post's id.
 * Pictures are queued on the XtomListView passed in rather than loaded directly. Row views are
 * recycled with a holder under R.id.TAG, and the bound RecruitInfo is kept under R.id.action_bar
 * for the click handler.
 */
package com.welvatro.cjzx.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.RecruitDetailActivity;
import com.welvatro.cjzx.model.RecruitInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 招聘列表
 * @ClassName: RecruitListAdapter 
 */
public class RecruitListAdapter extends CJZXAdapter{
	private ArrayList<RecruitInfo> infors;
	private XtomListView listView;

	public RecruitListAdapter(XtomFragment mFragment,
			ArrayList<RecruitInfo> infors,XtomListView listView) {
		super(mFragment);
		this.infors = infors;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null list gives one row, which getView fills with the empty view; a non-null empty
		// list gives no rows at all.
		return infors == null ? 1 : infors.size();
	}
	
	@Override
	public boolean isEmpty() {
		return (infors == null ? 0 : infors.size()) == 0;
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
		ViewHolder holder;
		View view;
		// isEmpty treats null and empty alike, but only the null case reaches here with a row to
		// fill.
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_recruit, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_regdate = (TextView) convertView.findViewById(R.id.tv_regdate);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_jobInfo = (TextView) convertView.findViewById(R.id.tv_jobinfo);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			initData(holder,infors.get(position),position);
			// The tag is refreshed on every bind, so a recycled row opens the post it now shows.
			convertView.setTag(R.id.action_bar, infors.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecruitInfo info = (RecruitInfo) v.getTag(R.id.action_bar);
					Intent it = new Intent(mContext,RecruitDetailActivity.class);
					it.putExtra("id", info.getId());
					mContext.startActivity(it);
				}
			});
			view = convertView;
		}
		return view;
	}
	
	private void initData(ViewHolder holder,RecruitInfo infor,int position) {
		String path = infor.getImgurl();
		try {
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.iv_pic, url, mContext);
			// The task is handed to the list view with the row position and image index 0; a
			// malformed URL shows default_img instead.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.iv_pic.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		holder.tv_name.setText(""+infor.getName());
		String date = infor.getRegdate();
		// Only the first 10 characters of the date are kept, so a timestamp with a time part shows
		// just its date portion.
		if (date.length() > 10) {
			date = date.substring(0, 10);
		}
		holder.tv_regdate.setText(""+date);
		// Publisher and job summary each get a fixed Chinese label prefix.
		holder.tv_nickname.setText("发布者："+infor.getNickname());
		holder.tv_jobInfo.setText("招聘职位："+infor.getJobinfo());
	}

	
	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name,tv_regdate,tv_nickname,tv_jobInfo;
	}
	
}
