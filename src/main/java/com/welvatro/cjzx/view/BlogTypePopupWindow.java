/*
 * Full-screen popup showing a plain list of strings inflated from popup_type. The caller fills it
 * with setItems, registers an item listener with setListViewClick, and then shows it either at the
 * top of its activity or under an anchor view. A tap on the area outside the list closes it.
 */
package com.welvatro.cjzx.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.cjzx.R;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class BlogTypePopupWindow extends XtomObject{

	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup viewGroup;
	
	private ArrayAdapter<String> adapter;
	private View other;
	private ListView listView;
	private ArrayList<String> items;
	
	/**
	 * The context must be an Activity, because show casts it to one to find the decor view. The
	 * window is focusable and gets an empty BitmapDrawable background, which PopupWindow needs on
	 * older platform versions to close on a back press or an outside touch.
	 */
	@SuppressLint("InlinedApi")
	public BlogTypePopupWindow(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.popup_type, null);
		listView = (ListView) viewGroup.findViewById(R.id.listview);
		other = viewGroup.findViewById(R.id.other);
		
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mWindow.setContentView(viewGroup);
	}

	/**
	 * 显示弹窗列表界面
	 */
	public void show(){
		// The popup is placed at the top of the activity window it was created for.
		mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}

	/**
	 * 设置弹窗列表项监听
	 * @param listener
	 */
	public void setListViewClick(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * The first call creates the ArrayAdapter bound to the given list. Later calls only store the
	 * new reference and notify the existing adapter.
	 */
	public void setItems(ArrayList<String> items){
		this.items = items;
		if(adapter == null){
			adapter = new ArrayAdapter<String>(mContext,R.layout.dropdown_items,R.id.dropdown_item_text,this.items);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor, 0, 0);
	}

	/**
	 * 取消弹窗
	 */
	public void dismiss() {
		mWindow.dismiss();
	}
}
