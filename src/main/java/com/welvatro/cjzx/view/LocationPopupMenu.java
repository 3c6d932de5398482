/*
 * Full-screen popup with an editable location field and two buttons, prefilled with the address
 * given at construction. The left button and the outside area just close it. The right button,
 * when type is "3", first hands the edited text to the hosting EditSellerActivity and then closes.
 * setAddress refreshes the field on the same instance.
 */
package com.welvatro.cjzx.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.EditSellerActivity;

import xtom.frame.XtomObject;

public class LocationPopupMenu extends XtomObject implements View.OnClickListener{
	
	private CJZXActivity mActivity;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private EditText location;
	private Button left;
	private Button right;
	private View other;
	private String type,address;
	/**
	 * initData must run after the layout is inflated, because it looks up its views there.
	 */
	public LocationPopupMenu(CJZXActivity context,String type,String address) {
		mActivity = context;
		mWindow = new PopupWindow(context);
		this.type = type;
		this.address = address;
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.popup_location, null);
		initData();
	}
	
	/**
	 * Unless isNull reports the address empty, the caret is moved to the end of the new text so
	 * typing continues after it.
	 */
	public void setAddress(String address){
		this.address = address;
		location.setText(address);
		if(!isNull(address)){
			location.setSelection(address.length());
		}
	}

	@SuppressWarnings("deprecation")
	private void initData(){
		mWindow.setWidth(LayoutParams.FILL_PARENT);
		mWindow.setHeight(LayoutParams.FILL_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		other = mViewGroup.findViewById(R.id.other);
		location = (EditText) mViewGroup.findViewById(R.id.location);
		left = (Button) mViewGroup.findViewById(R.id.left);
		right = (Button) mViewGroup.findViewById(R.id.right);
		
		location.setText(address);
		if(!isNull(address)){
			location.setSelection(address.length());
		}
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		other.setOnClickListener(this);
		mWindow.setContentView(mViewGroup);
	}
	
	/**
	 * 显示弹窗列表界面
	 */
	public void show() {
		mWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor,0,5);
	}
	
	public void setondismisslisener(PopupWindow.OnDismissListener l) {
		mWindow.setOnDismissListener(l);
	}

	/**
	 * 取消弹窗
	 */
	public void dismiss() {
		mWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			dismiss();
			break;
		case R.id.right:
			// With type "3" the activity passed in must be an EditSellerActivity, or this cast
			// throws. Other types close without passing the text on.
			if(type.equals("3")){
				EditSellerActivity activity = (EditSellerActivity) mActivity;
				activity.setlocation(location.getText().toString());
			}
			dismiss();
			break;
		case R.id.other:
			dismiss();
			break;
		default:
			break;
		}
	}

}
