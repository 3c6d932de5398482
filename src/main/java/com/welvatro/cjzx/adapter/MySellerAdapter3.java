/*
 * Fills seller_item rows from a caller-supplied list of SellerInfo, showing a rounded icon, name,
 * main services, call count, address and the seller's usable phone numbers. Icons are queued as
 * 200x200 XtomImageTask jobs on the supplied XtomListView. Tapping a row opens
 * MySellerDetailActivity with the seller's id and distance. Tapping the call area lists the
 * numbers in a dialog, and the chosen one goes to call, which sets up a confirmation dialog whose
 * call button passes the token, shop id and number to the shared network worker's shop_called and
 * then dials.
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

public class MySellerAdapter3 extends CJZXAdapter {
	/**
	 * May be null; getCount and isEmpty both count a null list as zero rows.
	 */
	private ArrayList<SellerInfo> sellers ;
	private CJZXNetWorker netWorker;
	private XtomListView listView;
	public MySellerAdapter3(Context context, ArrayList<SellerInfo> sellers, CJZXNetWorker netWorker, XtomListView listView) {
		super(context);
		this.sellers = sellers;
		this.netWorker=netWorker;
		this.listView=listView;
	}

	@Override
	public int getCount() {
		return sellers == null ? 0: sellers.size();
	}

	@Override
	public boolean isEmpty() {
		return (sellers == null ? 0: sellers.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from sellers, so this returns null and getItemId returns 0
		// for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored under the R.id.tv_call_num tag key, so the lookup for recycled rows
		// must use that same key.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.seller_item, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.tv_call_num, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tv_call_num);
		}
		final SellerInfo info=sellers.get(position);
		setData(holder, position, info);
		// The click listener reads the seller back from this tag instead of capturing it, so a
		// recycled row opens the seller it shows now.
		convertView.setTag(R.id.TAG, info);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellerInfo info = (SellerInfo) v.getTag(R.id.TAG);
				Intent it = new Intent(mContext, MySellerDetailActivity.class);
				it.putExtra("id", info.getId());
				it.putExtra("distance", info.getDistance());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	private void setData(ViewHolder holder, int position, final SellerInfo info) {
		String path = info.getImgurl();
		// Cleared first so a recycled row does not keep the previous seller's icon while loading,
		// or when the path is empty or malformed.
		holder.iv_icon.setImageDrawable(null);
		if (!isNull(path)) {
			URL url;
			try {
				url = new URL(path);
				XtomImageTask task = new XtomImageTask(
						holder.iv_icon, url,
						mContext, new XtomImageTask.Size(200, 200));
				// The job is keyed by row position; a malformed URL is only logged and the icon
				// stays blank.
				listView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		holder.tv_name.setText(info.getName() + "");
		String yewu="业务主营：";
		// Joins service names with "、" and no trailing separator, e.g. A, B, C gives "业务主营：A、B、C";
		// an empty list leaves only the prefix.
		for(int i=0;i<info.getServices().size();i++){
			if(i==info.getServices().size()-1)
				yewu+=info.getServices().get(i).getName();
			else 
				yewu+=info.getServices().get(i).getName()+"、";
		}
		holder.tv_yewu.setText(yewu);
		holder.tv_num.setText(info.getTelphonecount()+"次");
		holder.tv_address.setText("地址：" + info.getAddress());
		// Keeps phones 1 to 6 unless isNull or the literal "无", adding a comma only once text
		// exists; e.g. "无", "123", "456" gives "123,456".
		String phoneText="";
		if(!isNull(info.getTelphone1())&&!"无".equals(info.getTelphone1()))
			phoneText+=info.getTelphone1();
		if(!isNull(info.getTelphone2())&&!"无".equals(info.getTelphone2()))
			phoneText+=(phoneText.isEmpty()?"":",")+info.getTelphone2();
		if(!isNull(info.getTelphone3())&&!"无".equals(info.getTelphone3()))
			phoneText+=(phoneText.isEmpty()?"":",")+info.getTelphone3();
		if(!isNull(info.getTelphone4())&&!"无".equals(info.getTelphone4()))
			phoneText+=(phoneText.isEmpty()?"":",")+info.getTelphone4();
		if(!isNull(info.getTelphone5())&&!"无".equals(info.getTelphone5()))
			phoneText+=(phoneText.isEmpty()?"":",")+info.getTelphone5();
		if(!isNull(info.getTelphone6())&&!"无".equals(info.getTelphone6()))
			phoneText+=(phoneText.isEmpty()?"":",")+info.getTelphone6();
		// Splitting "" would give one empty entry, so an empty result becomes an empty array and
		// the dialog lists nothing.
		final String[] phones=phoneText.isEmpty()?new String[0]:phoneText.split(",");
		// The array goes on the call layout's tag so the listener reads the numbers of the seller
		// bound most recently.
		holder.layout_call.setTag(R.id.action_bar, phones);
		holder.layout_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] numbers=(String[] ) v.getTag(R.id.action_bar);
				showTelephone(numbers,info.getId());
			}
		});
	}
/**
 * 显示电话列表
 * @param phones
 */
	public void showTelephone(final String[] phones,final String shopId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The tapped list index selects the number; indexes 0 to 5 all call it, and any higher
		// index does nothing.
		builder.setItems(phones,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The list dialog is dismissed before the confirmation step starts.
						dialog.cancel();
						switch(which){
						case 0:
							call(phones[which],shopId);
							break;
						case 1:
							call(phones[which],shopId);
							break;
						case 2:
							call(phones[which],shopId);
							break;
						case 3:
							call(phones[which],shopId);
							break;
						case 4:
							call(phones[which],shopId);
							break;
						case 5:
							call(phones[which],shopId);
							break;
						default:
							break;
						}
					}
				});
		builder.show();
	}
	
	/**
	 * Only sets up the confirmation dialog; reporting and dialling wait for the right-hand button.
	 */
	public void call(final String phone,final String shopId){
		HemaButtonDialog buttonDialog=new HemaButtonDialog(mContext);
		buttonDialog.setText("确认呼叫电话\n"+phone+"?");
		buttonDialog.setLeftButtonText("取消");
		buttonDialog.setRightButtonText("呼叫");
		buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title_bg));
		buttonDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			
			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				CJZXApplication application=CJZXApplication.getInstance();
				// Uses the current user's token from CJZXApplication, so getUser_2 must not be
				// null here; the report happens before dialling.
				netWorker.shop_called(application.getUser_2().getToken(), shopId, phone);
				// 用intent启动拨打电话
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				// ACTION_CALL starts the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				mContext.startActivity(it);
			}
			
			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}
		});
	}
	/**
	 * 取得各个viewid
	 * 
	 * @param view
	 */
	private void findView(ViewHolder holder, View view) {
		holder.iv_icon = (RoundedImageView) view
				.findViewById(R.id.iv_icon);
		// Set here once per inflated view, since a holder is only built for new rows.
		holder.iv_icon.setCornerRadius(5f);
		holder.iv_call = (ImageView) view
				.findViewById(R.id.iv_call);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_address = (TextView) view
				.findViewById(R.id.tv_address);
		holder.tv_yewu = (TextView) view.findViewById(R.id.tv_yewu);
		holder.tv_num = (TextView) view.findViewById(R.id.tv_call_num);
		holder.layout_call=(LinearLayout) view.findViewById(R.id.layout_call);
	}

	/**
	 * Caches each row's child views so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {
		RoundedImageView iv_icon;
		ImageView iv_call;
		TextView tv_name;
		TextView tv_address;
		TextView tv_yewu;
		TextView tv_num;
		LinearLayout layout_call;
	}
}
