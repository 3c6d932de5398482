/*
 * Shows the signed-in user's shop and links to its management screens. On create it requests the
 * seller detail for the user's shop id. On success it stores the first returned record in detail
 * and fills the icon, name, address and service views. The title's right button sends a shop
 * refresh request with detail's id, and a success dialog confirms it. Failed requests show either
 * the server message or a failure text. Returning from the edit screen with RESULT_OK requests the
 * detail again, so the views are refilled.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.Sellers_detail;
import com.welvatro.cjzx.model.Service;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class MyShopActivity extends CJZXActivity implements OnClickListener{
	private ImageButton btn_left, btn_right;
	private TextView tv_title,tv_name,tv_address,tv_major;
	private LinearLayout layout_edit,layout_shopm,layout_order,layout_callrecords,layout_help;
	/**
	 * Stays null until the first GET_SELLER_DETAIL success. Every action that needs the shop id
	 * checks it first.
	 */
	private Sellers_detail detail;
	private ImageView iv_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myseller);
		super.onCreate(savedInstanceState);
		// The token and shop id come from the stored user; the "2" argument is passed as is.
		this.getNetWorker().getSellerDetail(this.getApplicationContext().getUser_2().getToken(),"2",this.getApplicationContext().getUser_2().getShop_id());
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		btn_right = (ImageButton) this.findViewById(R.id.button_title_right);
		// The right title button is reused as the refresh action, so its icon is set here.
		btn_right.setImageResource(R.drawable.iv_refresh);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		layout_edit= (LinearLayout) this.findViewById(R.id.layout_edit);
		iv_icon= (ImageView) this.findViewById(R.id.iv_icon);
		tv_name= (TextView) this.findViewById(R.id.tv_name);
		tv_address= (TextView) this.findViewById(R.id.tv_address);
		tv_major= (TextView) this.findViewById(R.id.tv_major);
		layout_shopm=  (LinearLayout) this.findViewById(R.id.layout_shopm);
		layout_order=  (LinearLayout) this.findViewById(R.id.layout_order);
		layout_callrecords=  (LinearLayout) this.findViewById(R.id.layout_callrecords);
		layout_help=  (LinearLayout) this.findViewById(R.id.layout_help);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("我的店铺");	
		btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the detail has loaded there is no shop id to send, so a tap does nothing.
				if (detail == null)
					return;
				// The reply arrives in callBackForServerSuccess as SHOP_SAVEOPERATE, which shows
				// the success dialog.
				getNetWorker().shop_saveoperate(getApplicationContext().getUser_2().getToken(), "3", detail.getId());
			}
		});
		layout_edit.setOnClickListener(this);
		layout_shopm.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_callrecords.setOnClickListener(this);
		layout_help.setOnClickListener(this);

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_DETAIL:
			HemaArrayResult<Sellers_detail> sResult=(HemaArrayResult<Sellers_detail>) baseResult;
			// Only the first record of the array result is used. A later reload replaces it, so
			// the click handlers pick up the new id.
			detail=sResult.getObjects().get(0);
			initData(detail);
			break;
		case SHOP_SAVEOPERATE:
			this.showTextDialog("店铺刷新成功");
			break;

		default:
			break;
		}
	}
	private void initData(Sellers_detail info){
		try {
			// A URL that cannot be parsed falls into the catch, which shows the default image
			// instead.
			URL url=new URL(info.getImgurl());
			imageWorker.loadImage(new XtomImageTask(iv_icon, url, mContext));
		} catch (MalformedURLException e) {
			iv_icon.setImageResource(R.drawable.default_img);
			e.printStackTrace();
		}
		// The concatenation turns the name into a string, so a null name is shown as the text
		// null.
		tv_name.setText(""+info.getName());
		tv_address.setText("地址："+info.getAddress());
	    
		ArrayList<Service> services=info.getSevices();
		String serviceNames="";
		// Names are joined with the separator placed only between items, so services A, B and C
		// give "A、B、C". An empty list leaves serviceNames empty, so only the label prefix is
		// shown.
		for(int i=0;i<services.size();i++){
			if (i==services.size()-1) {
				serviceNames+=services.get(i).getName();
			}else{
				serviceNames+=(services.get(i).getName()+"、");
			}
				
		}
	   tv_major.setText("主营："+serviceNames);
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Both requests fall through to the same handling: the message returned by the server is
		// shown in a dialog.
		case GET_SELLER_DETAIL:
			case SHOP_SAVEOPERATE:
			this.showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_DETAIL:
			case SHOP_SAVEOPERATE:
			// CJZXUtil maps the numeric failure type to the text shown to the user.
			this.showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_edit://编辑店铺资料
			Intent it=new Intent(mContext, EditSellerActivity.class);
			it.putExtra("flag", "1");
			// Request code 4 matches the case in onActivityResult that reloads the detail after
			// editing.
			startActivityForResult(it, 4);
			break;
		case R.id.layout_shopm://商品管理
			if (detail == null)
				break;
			Intent intt = new Intent(mContext, GoodManagerActivity.class);
			// The goods screen receives the shop id and the shop address, which is sent under the
			// key district_name.
			intt.putExtra("shop_id", detail.getId());
			intt.putExtra("district_name", detail.getAddress());
			startActivity(intt);
			break;
		case R.id.layout_order://订单管理
			if (detail == null)
				break;
			Intent intten=new Intent(mContext, MyShopOrderActivity.class);
			intten.putExtra("shop_id", detail.getId());
			startActivity(intten);
			break;
		case R.id.layout_callrecords://来电记录
			if (detail == null)
				break;
			Intent inttwe=new Intent(mContext, CallRecordsActivity.class);
			inttwe.putExtra("shop_id", detail.getId());
			startActivity(inttwe);
			break;
		case R.id.layout_help://帮助
			Intent inthree=new Intent(mContext, WebViewActivity.class);
			String sys_web_service=this.getApplicationContext().getSysInitInfo().getSys_web_service();
			// The help path is appended directly to the base web service string, so that string's
			// ending decides the final URL.
			String urlPath=sys_web_service+"webview/parm/shophelp";
			inthree.putExtra("urlPath", urlPath);
			inthree.putExtra("title", "帮助");
			startActivity(inthree);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only a RESULT_OK return reloads; a cancelled screen leaves the current data as it is.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			// Request codes 3 and 4 both trigger the same detail request that onCreate sends.
			case 3:
				this.getNetWorker().getSellerDetail(this.getApplicationContext().getUser_2().getToken(),"2",this.getApplicationContext().getUser_2().getShop_id());
				break;
			case 4:
				this.getNetWorker().getSellerDetail(this.getApplicationContext().getUser_2().getToken(),"2",this.getApplicationContext().getUser_2().getShop_id());
				break;

			default:
				break;
			}
		}
	}
}
