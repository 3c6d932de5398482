/*
 * Renders seller shops as list rows and can replace them with a single placeholder row that fills
 * the list. flag selects the behaviour. With "0" an empty list shows no rows; with any other value
 * getCount keeps one row. With "1" getView fills that row with the seller_empty layout sized to
 * the parent. Filled rows show image, name, services, call count and address, and open
 * MySellerDetailActivity with shop id and distance. Their call area leads through showTelephone
 * and call to a confirmed dial that is reported to the server.
 */
package com.welvatro.cjzx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MySellerDetailActivity;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.Service;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class MySellerAdapter2 extends CJZXAdapter {

	@SuppressWarnings("unused")
	private CJZXNetWorker netWorker;
	private ArrayList<SellerInfo> sellers;
	/**
	 * Mode string compared against "0" and "1" in getCount and getView.
	 */
	private String flag;
	/**
	 * List view that setData registers each row's image task with.
	 */
	private XtomListView listView;

	public MySellerAdapter2(Context mContext,
			ArrayList<SellerInfo> sellers, String flag,
			CJZXNetWorker netWorker,
			XtomListView listView) {
		super(mContext);
		this.sellers = sellers;
		this.flag = flag;
		this.netWorker = netWorker;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Logs the current list on every count query.
		log_w("sellers-->" + sellers);
		int count = 0;
		// Examples: flag "0" with 3 sellers gives 3, and with null gives 0. Flag "1" with null or
		// 0 sellers gives 1, the placeholder row, and with 3 gives 3.
		if("0".equals(flag)){
			count = sellers == null ? 0 : sellers.size();
		}else{
			// Otherwise keep one row for the empty placeholder
			count = sellers == null ? 1 : sellers.size();
			count = count == 0 ? 1 : count;
		}
		return count;
	}

	@Override
	public boolean isEmpty() {
		// Reports emptiness from the real list, not from getCount, so the placeholder row still
		// counts as empty.
		return (sellers == null?0:sellers.size()) == 0;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// The placeholder is inflated fresh and returned before any holder or seller lookup, so
		// sellers.get is never reached for an empty list in this mode.
		if("1".equals(flag) && isEmpty()){
			v = LayoutInflater.from(mContext).inflate(
					R.layout.seller_empty, null);
			int width = parent.getWidth();
			int height = parent.getHeight();
			// Sizing the placeholder to the parent's current width and height makes it fill the
			// whole list area.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
			v.setLayoutParams(params);
			return v;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seller_item, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			// The holder uses the tv_call_num id as its tag key, and the else branch below must
			// read it with that same key.
			convertView.setTag(R.id.tv_call_num, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tv_call_num);
		}
		final SellerInfo info = sellers.get(position);
		setData(holder, position, info);
		// Re-tagging on every bind keeps a recycled row's click tied to the seller now shown at
		// this position.
		convertView.setTag(R.id.TAG, info);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					SellerInfo info = (SellerInfo) v.getTag(R.id.TAG);
					Intent it = new Intent(mContext, MySellerDetailActivity.class);
					it.putExtra("id", info.getId());
					// Passes the seller's distance as well as its id to the detail screen.
					it.putExtra("distance", info.getDistance());
					mContext.startActivity(it);
			}
		});
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void setData(ViewHolder holder, int position, final SellerInfo info) {
		String path = info.getImgurl();
		if (!isNull(path)) {
			URL url;
			try {
				url = new URL(path);
				XtomImageTask task = new XtomImageTask(holder.iv_icon, url,
						mContext, new XtomImageTask.Size(200, 200));
				// The 200x200 image task is registered with the list view under this row's
				// position and index 0.
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// If the URL cannot be parsed, the default image is shown as the icon's
				// background.
				holder.iv_icon.setBackgroundResource(R.drawable.default_img);
			}
		}
		holder.tv_name.setText("" + info.getName());
		String yewu = "业务主营：";
		// Joins service names with "、", so A, B gives "业务主营：A、B"; an empty list leaves only the
		// prefix.
		for(int i = 0; i < info.getServices().size(); i++){
			if(i == info.getServices().size() - 1){
				yewu += info.getServices().get(i).getName();
			}else{
				yewu += info.getServices().get(i).getName() + "、";
			}
		}
		holder.tv_yewu.setText(yewu);
		holder.tv_num.setText(info.getTelphonecount() + "次");
		holder.tv_address.setText("地址：" + info.getAddress());
		
		// Comma-joined list of the shop's usable phone numbers
		String phoneText = "";
		// A phone field is kept only when it is not empty and not "无"; every field after the first
		// is added with a leading comma.
		if(!isNull(info.getTelphone1()) && !"无".equals(info.getTelphone1())){
			phoneText += info.getTelphone1();
		}
		if(!isNull(info.getTelphone2()) && !"无".equals(info.getTelphone2())){
			phoneText += "," + info.getTelphone2();
		}
		if(!isNull(info.getTelphone3()) && !"无".equals(info.getTelphone3())){
			phoneText += "," + info.getTelphone3();
		}
		if(!isNull(info.getTelphone4()) && !"无".equals(info.getTelphone4())){
			phoneText += "," + info.getTelphone4();
		}
		if(!isNull(info.getTelphone5()) && !"无".equals(info.getTelphone5())){
			phoneText += "," + info.getTelphone5();
		}
		if(!isNull(info.getTelphone6()) && !"无".equals(info.getTelphone6())){
			phoneText += "," + info.getTelphone6();
		}
		// Drops the leading comma left when phone1 was skipped; for example, ",111,222" becomes
		// "111,222".
		if(phoneText.startsWith(",")){
			phoneText = phoneText.substring(1);
		}
		// Example: "111,222" splits into {"111","222"}. An empty string gives an empty array
		// instead of a one-element array holding "".
		final String[] phones = phoneText.isEmpty() ? new String[0] : phoneText.split(",");
		holder.layout_call.setTag(R.id.action_bar, phones);
		holder.layout_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] numbers = (String[]) v.getTag(R.id.action_bar);
				showTelephone(numbers, info.getId());
			}
		});
	}
	
	/**
	 * Lists the numbers as dialog items. which indexes phones, and cases 0 to 5 cover up to six
	 * numbers, one per phone field; other indexes do nothing.
	 */
	public void showTelephone(final String[] phones, final String shopId){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(phones, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				switch(which){
				case 0:
					call(phones[which], shopId);
					break;
				case 1:
					call(phones[which], shopId);
					break;
				case 2:
					call(phones[which], shopId);
					break;
				case 3:
					call(phones[which], shopId);
					break;
				case 4:
					call(phones[which], shopId);
					break;
				case 5:
					call(phones[which], shopId);
					break;
				
				default:
					break;
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Builds a confirm dialog with cancel on the left and call on the right, the right button
	 * tinted with title_bg.
	 */
	public void call(final String phone, final String shopId){
		HemaButtonDialog buttonDialog = new HemaButtonDialog(mContext);
		buttonDialog.setText("确认呼叫电话\n" + phone +"?");
		buttonDialog.setLeftButtonText("取消");
		buttonDialog.setRightButtonText("呼叫");
		buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title_bg));
		buttonDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			
			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				CJZXApplication application = CJZXApplication.getInstance();
				// Reports the call with the current user's token, the shop id and the number
				// before dialing.
				netWorker.shop_called(application.getUser_2().getToken(), shopId, phone);
				// ACTION_CALL places the call directly, which on Android needs the CALL_PHONE
				// permission.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				mContext.startActivity(it);
			}
			
			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}
		});
	}

	private void findView(ViewHolder holder, View view) {
		holder.iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
		// Set once when a row is inflated, so recycled rows keep the rounded corners.
		holder.iv_icon.setCornerRadius(5);
		holder.iv_call = (ImageView) view.findViewById(R.id.iv_call);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_yewu = (TextView) view.findViewById(R.id.tv_yewu);
		holder.tv_num = (TextView) view.findViewById(R.id.tv_call_num);
		holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
		holder.layout_call = (LinearLayout) view.findViewById(R.id.layout_call);
	}

	private class ViewHolder {
		RoundedImageView iv_icon;
		TextView tv_yewu,tv_name,tv_num,tv_address;
		ImageView iv_call;
		LinearLayout layout_call;
	}

	

}
