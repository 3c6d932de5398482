/*
 * Shows a list of items, each row with an image, name, date and content; tapping a row starts
 * ZixunDetailActivity with the item's id as the "id" extra. When the list is null or empty, the
 * adapter reports one row and returns the empty view for it. Row images are queued on the
 * XtomListView under the row's position instead of being loaded directly.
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
import com.welvatro.cjzx.activity.ZixunDetailActivity;
import com.welvatro.cjzx.model.ZixunInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ZixunAdapter extends CJZXAdapter {

	private ArrayList<ZixunInfor> infors;


	private XtomListView listView;

	public ZixunAdapter(XtomFragment mFragment, ArrayList<ZixunInfor> infors,XtomListView listView) {
		super(mFragment);
		this.infors = infors;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, and getView fills that row with the empty view.
		return isEmpty() ? 1 : infors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	// 可在集合无数据时为ListView提供一个空间View
	@Override
	public boolean isEmpty() {
		// A null list counts as empty, which is what lets getCount and getView skip it without a
		// null check.
		int count = infors == null ? 0 : infors.size();
		return count == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This check comes first, so infors.get is never reached on a null or empty list.
		if (isEmpty()) {
			return getEmptyView(parent);
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_zixun,
					null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_regdate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// The holder and the bound item use separate tag keys on the same view, so storing one
			// never overwrites the other.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		initData(holder, infors.get(position), position);
		// The tag is rewritten on every bind, so when a row is recycled the click handler reads
		// the item shown now, not the one it was first built for.
		convertView.setTag(R.id.action_bar,infors.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZixunInfor info = (ZixunInfor) v.getTag(R.id.action_bar);
				Intent it = new Intent(mContext,ZixunDetailActivity.class);
				it.putExtra("id", info.getId());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	private void initData(ViewHolder holder, ZixunInfor infor, int position) {
		String path = infor.getImgurl();
		try {
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.iv_pic, url, mContext);
			// The task is queued on the list view by row position rather than run here; a
			// malformed URL skips the queue and shows the default image at once.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.iv_pic.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		
		String date = infor.getRegdate();
		// Only the first 10 characters are kept, so "abcdefghijkl" would show as "abcdefghij";
		// shorter strings and values isNull rejects are shown unchanged.
		if(!isNull(date) && date.length() > 10){
			date = date.substring(0, 10);
		}
		
		holder.tv_name.setText(infor.getName());
		holder.tv_regdate.setText(date);
		holder.tv_content.setText(infor.getContent());
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_regdate;
		TextView tv_content;
	}
}
