/*
 * Presents a full-screen, focusable popup with a list of strings for search choices. Callers set
 * the items, an item-click listener and, if they want, a dismiss listener. They then show the
 * popup centered over the activity or below an anchor view. Tapping the view with id other closes
 * it through dimiss.
 */
package com.welvatro.cjzx.view;

import android.app.Activity;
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
import android.widget.ProgressBar;

import com.welvatro.cjzx.R;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class SearchPopupMenu extends XtomObject {
	private Context mContext;
	private ViewGroup mViewGroup;
	private ListView listview;
	private PopupWindow mWindow;
	private View other;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> items;
	private ProgressBar progressbar;

	public SearchPopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The empty background drawable lets the back key and outside touches close the popup on
		// older Android releases.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_search, null);
		listview = (ListView) mViewGroup.findViewById(R.id.listview);
		other = mViewGroup.findViewById(R.id.other);
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		mWindow.setContentView(mViewGroup);
	}

	/**
	 * 显示
	 */
	public void show() {
		// The context must be an Activity, because its decor view serves as the parent for the
		// window; any other context fails here with a ClassCastException.
		mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
	
    public void showAsDropDown(View view) {
		mWindow.showAsDropDown(view, 0, 0);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener l) {
		listview.setOnItemClickListener(l);
	}
	
	/**
	 * Only the first call creates the adapter, bound to that list and to the popup_item_search row
	 * with its text in typename. Later calls just notify the existing adapter.
	 */
	public void setitems(ArrayList<String> items) {
		this.items = items;
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(mContext,
					R.layout.popup_item_search, R.id.typename, this.items);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The listener runs whenever the window closes, including through dimiss or a tap on other.
	 */
	public void setondismisslisener(PopupWindow.OnDismissListener l) {
		mWindow.setOnDismissListener(l);
	}
	/**
	 * 隐藏
	 */
	public void dimiss() {
		mWindow.dismiss();
	}
}
