/*
 * Shows a full-screen, focusable popup that lists strings from an ArrayList. The caller supplies
 * the items and an item-click listener, then opens the popup either at the top of the screen or
 * below an anchor view. Tapping the area outside the list, the view with id other, closes it.
 */
package com.welvatro.cjzx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.cjzx.R;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class ReturnTypePopupWindow extends XtomObject {
	private Context mContext;
	private ViewGroup viewGroup;
	private View other;
	private PopupWindow mWindow;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> items;

	@SuppressLint("InlinedApi")
	public ReturnTypePopupWindow(Context mContext) {
		this.mContext = mContext;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty background drawable lets the popup react to the back key and to outside touches
		// on older Android releases.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_type, null);
		listView = (ListView) viewGroup.findViewById(R.id.listview);
		other = viewGroup.findViewById(R.id.other);

		// The popup covers the whole screen, so this view acts as the outside area, and tapping it
		// closes the window.
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mWindow.setContentView(viewGroup);
	}

	/**
	 * 显示Popup
	 */
	public void show() {
		mWindow.showAtLocation(viewGroup, Gravity.TOP, 0, 0);
	}

	public void setListViewClick(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	/**
	 * The first call builds the adapter around the given list. Later calls keep that adapter and
	 * only ask it to redraw, so the list it already holds decides what is shown.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
		if (adapter == null) {
			adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_items,
					R.id.dropdown_item_text, this.items);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @param view
	 *            作为控件下拉
	 */
	public void showAsDropDown(View view) {
		mWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * 关闭弹出菜单
	 */
	public void dismiss() {
		mWindow.dismiss();
	}
}
