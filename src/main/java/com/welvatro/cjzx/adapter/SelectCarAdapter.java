/*
 * Shows car types in an alphabetical list grouped by index letter. setList stores the types and
 * builds alphaIndexer, which maps each letter to the first position of its group. getView shows
 * the letter heading only on the first row of each group. Each row queues its logo load on the
 * list view and opens SellerListActivity with the type's id when tapped.
 */
package com.welvatro.cjzx.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.SelectCarActivity;
import com.welvatro.cjzx.activity.SellerListActivity;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.cjzx.view.DBSixGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xtom.frame.XtomAdapter;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class SelectCarAdapter extends XtomAdapter {
	private List<TypeInfo> list;// 单个数据对象类数组
	private SelectCarActivity mActivity;
	/**
	 * Index letter mapped to the first position of its group, built by setList.
	 */
	private  HashMap<String, Integer> alphaIndexer;
	public SelectCarAdapter(SelectCarActivity context,XtomListView listView) {
		super(context);
		this.mActivity = context;
		this.listview=listView;
	}
	private XtomListView 	listview; 
	/**
	 * Returns the first entry whose name matches name exactly, or null if none matches.
	 */
	private TypeInfo findType(String name) {
		// 确切字符，没有模糊查询
		for (TypeInfo typeinfo : list) {
			if(typeinfo.getName().equals(name))
				return typeinfo;
		}
		return null;
	}
	/**
	 * 设置数据
	 */

	public void setList( List<TypeInfo> list ) {
		if (list == null) {
			this.list = new ArrayList<TypeInfo>();
		} else {
			this.list = list;
		}
		// The map is rebuilt on each call. E.g. letters A, A, B give {A=0, B=2}, because only rows
		// whose letter differs from the row before are recorded.
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < this.list.size(); i++) {
			String currentStr = this.list.get(i).getCharindex();
			// A single space stands in for the row before position 0, so the first row always
			// starts a group unless its letter is itself a space.
			String previewStr = (i - 1) >= 0 ? this.list.get(i - 1).getCharindex() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = this.list.get(i).getCharindex();
				alphaIndexer.put(name, i);
			}
		}
	}
	
	public int getCount() {		
		
		// Zero rows until a list has been set.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	/**
	 * 更新数据
	 * 
	 */
	public void updateListView( List<TypeInfo> list ) {
		// Unlike setList, the list is stored as given, null included, which getCount shows as zero
		// rows.
		this.list = list;
         notifyDataSetChanged();
	}
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only for a fresh view. setData reads it back from the view's plain
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_location_major, null);
			HolderCity holder = new HolderCity();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.iv_logo=(ImageView)convertView.findViewById(R.id.iv_logo);
			convertView.setTag(holder);
		}
		setData(convertView, position);
		
		return convertView;
	}
	
	private void setData(View view, int position) {
		String previewStr, currentStr;
		HolderCity holder=(HolderCity)view.getTag();
		try {
			URL url=new URL(list.get(position).getImgurl());
			XtomImageTask task=new XtomImageTask(holder.iv_logo, url,mActivity);
			// The logo load is queued on the list view under this row's position.
			listview.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// A malformed URL shows the default image, so a recycled row does not keep another
			// type's logo.
			holder.iv_logo.setImageResource(R.drawable.default_img);
		}
		holder.name.setText(list.get(position).getName());

		currentStr = list.get(position).getCharindex();
		previewStr = (position - 1) >= 0 ? list.get(position - 1).getCharindex() : " ";
		// The heading shows only when the letter differs from the previous row's; e.g. in A, A, B,
		// rows 0 and 2 show headings and row 1 hides its heading.
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		
		// Stored under a separate key from the holder tag, so the listener finds the type now
		// bound to this recycled view.
		view.setTag(R.id.TAG, list.get(position));
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TypeInfo info=(TypeInfo) v.getTag(R.id.TAG);
				Intent it=new Intent(mActivity,SellerListActivity.class);
				it.putExtra("type_id", info.getId());
				mActivity.startActivity(it);
			}
		});
		
	}
	private void returnFound(TypeInfo type) {
			mActivity.itemclick(type);
	}

	class HolderCity {
		TextView name, alpha;
		ImageView iv_logo;
	}
	class HolderLocation {
		TextView tv;
	}

	class HolderLast {
		DBSixGridView gvlast;
	}
	/**
	 * Returns the map from the last setList call, or from setAlphaIndexer if that was called
	 * later.
	 */
	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
	private String city;
	public void setLocCity(String city) {
  	  this.city=city;
		
	}
}
