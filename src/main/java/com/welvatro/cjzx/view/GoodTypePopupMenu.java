/*
 * Full-screen popup listing GoodType entries through a PopAdapter, with a progress bar shown until
 * the first setItems call. Callers register an item listener and optionally a dismiss listener,
 * then show the popup centered or under an anchor. A tap on the area outside the list closes it.
 */
package com.welvatro.cjzx.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.PopAdapter;
import com.welvatro.cjzx.model.GoodType;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class GoodTypePopupMenu extends XtomObject{
	
	private Context context;
	private PopupWindow mWindow;
	private ViewGroup viewGroup;
	private ListView listView;
	private PopAdapter adapter;
	private ProgressBar progressBar;
	
	/**
	 * Fill-parent size, an empty background drawable and focus let the window take back presses
	 * and outside taps.
	 */
	@SuppressWarnings("deprecation")
	public GoodTypePopupMenu(Context context){
		this.context = context;
		mWindow = new PopupWindow(context);
		mWindow.setWidth(LayoutParams.FILL_PARENT);
		mWindow.setHeight(LayoutParams.FILL_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		
		viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwindow_type, null);
		View downView = viewGroup.findViewById(R.id.downview);
		downView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		progressBar = (ProgressBar) viewGroup.findViewById(R.id.progressbar2);
		listView = (ListView) viewGroup.findViewById(R.id.listview);
		mWindow.setContentView(viewGroup);
	}
	
	public void show(){
		mWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor);
	}
	
	public void setOnItemClick(AdapterView.OnItemClickListener l){
		listView.setOnItemClickListener(l);
	}
	
	/**
	 * The first call creates the adapter, hides the progress bar and reveals the list. Later calls
	 * hand the new list to the same adapter and refresh it, leaving visibility as it is. A null
	 * list is passed to the adapter unchanged.
	 */
	public void setItems(ArrayList<GoodType> types){
		if(adapter == null){
			adapter = new PopAdapter(context,types);
			listView.setAdapter(adapter);
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}else{
			adapter.setTypes(types);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setondismisslisener(PopupWindow.OnDismissListener l){
		mWindow.setOnDismissListener(l);
	}
	
	public void dismiss(){
		mWindow.dismiss();
	}
}
