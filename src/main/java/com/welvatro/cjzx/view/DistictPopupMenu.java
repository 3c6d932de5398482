/*
 * Full-screen popup offering a grid of District entries together with the name of the currently
 * selected city. A progress bar stays visible until setdistricts delivers data. The caller wires a
 * grid item listener and a listener for the current-city row, then shows the popup centered or
 * under an anchor, passing the city name either way.
 */
package com.welvatro.cjzx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.DistrictAdapter;
import com.welvatro.cjzx.model.District;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class DistictPopupMenu extends XtomObject{
	
	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	/**
	 * Display density, used to turn the 250dp grid height cap into pixels.
	 */
	private float scale;
	private RelativeLayout selcity_rel;
	private TextView now_cityname;
	private ProgressBar progressbar;
	private GridView gridview;
	private ArrayList<District> districts;
	
	@SuppressWarnings("deprecation")
	public DistictPopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.FILL_PARENT);
		mWindow.setHeight(LayoutParams.FILL_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.distict_popup, null); 
		View downview = mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar = (ProgressBar) mViewGroup.findViewById(R.id.progressBar2);
		gridview = (GridView) mViewGroup.findViewById(R.id.districts);
		now_cityname = (TextView) mViewGroup.findViewById(R.id.now_cityname);
		selcity_rel = (RelativeLayout) mViewGroup.findViewById(R.id.selcity_rel);
		mWindow.setContentView(mViewGroup);
		scale = mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * 显示弹窗列表界面
	 */
	public void show(String sel_city) {
		now_cityname.setText(sel_city);
		mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor,String sel_city){
		now_cityname.setText(sel_city);
		mWindow.showAsDropDown(anchor);
	}
	
	public void setnowlisner(View.OnClickListener l){
		selcity_rel.setOnClickListener(l);
	}
	
	/**
	 * 设置弹窗列表项监听
	 * @param listener
	 */
	public void setgridviewclick(AdapterView.OnItemClickListener listener) {
		gridview.setOnItemClickListener(listener);
	}
	
	/**
	 * A null or empty list only hides the progress bar and leaves the grid as it was. Otherwise
	 * each call builds a new DistrictAdapter. More than 18 entries cap the grid at 250dp, rounded
	 * to the nearest pixel: at density 2.0, 250 * 2.0 + 0.5 = 500.5, which the cast turns into 500
	 * px. With 18 or fewer entries the grid wraps its content.
	 */
	public void setdistricts(ArrayList<District> districts){
		if(districts != null && districts.size() != 0){
			this.districts = districts;
			progressbar.setVisibility(View.GONE);
			if (districts.size()>18) {
				LayoutParams params = gridview.getLayoutParams();
				params.height = (int) (250 * scale + 0.5);
				gridview.setLayoutParams(params);
			}else {
				LayoutParams params = gridview.getLayoutParams();
				params.height = LayoutParams.WRAP_CONTENT;
				gridview.setLayoutParams(params);
			}
			DistrictAdapter adapter = new DistrictAdapter(mContext,districts);
			gridview.setAdapter(adapter);
			gridview.setVisibility(View.VISIBLE);
		}else{
			progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * 取消弹窗
	 */
	public void dimiss() {
		mWindow.dismiss();
	}
}
