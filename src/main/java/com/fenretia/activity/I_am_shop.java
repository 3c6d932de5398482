/*
 * Shows the merchant dashboard. When the "shopflag" extra is not "0", it fetches the user's shop
 * by the username stored in the "xccm" preferences. It then fills shop_name, zhuying, address and
 * shop_img from the first record. When the flag is "0", the shop card is hidden and nothing is
 * fetched. All taps go through onClick. Every row except back and help first requires
 * User.getShop_id() to be non-null and non-empty, and shows a toast otherwise. The qiye_zhanshi
 * row also requires the flag "1".
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.MyShop;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one switch on the view id handles back and seven
 * dashboard rows.
 */
public class I_am_shop extends Activity implements View.OnClickListener{
	private ImageView back;
	private ImageView modify_shop;
	private TextView shop_name;
	private TextView zhuying;
	private TextView address;
	private ImageView shop_img;
	private ImageLoader imageloader;
	private RelativeLayout shop_info;
	/**
	 * "0" hides the shop card and skips the fetch. Only "1" enables the company-show row. A null
	 * or any other value still fetches.
	 */
	String shopflag;
	/**
	 * Assigned on the worker thread before message 1 and read only in handler.
	 */
	MyShop ms;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private RelativeLayout rl_renzhen;
	private RelativeLayout rl_good_manager;
	private RelativeLayout rl_dingdan;
	private RelativeLayout rl_qiyezhanshi;
	private RelativeLayout rl_money_list;
	private RelativeLayout tel_list;
	private RelativeLayout rl_help;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_im_shop);
		imageloader = ImageLoader.getInstance();
		initView();
		shopflag = getIntent().getStringExtra("shopflag");
		// The literal is compared first, so a missing extra (null) takes the fetch branch without
		// throwing.
		if("0".equals(shopflag)){
			shop_info.setVisibility(View.GONE);
		}else{
			getMyShop();
		}
		
	}

	/**
	 * Posts the stored username to Url.my_shop on a worker thread. When offline, only a toast is
	 * shown and no thread starts.
	 */
	private void getMyShop() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if(isNet){
			sp = getSharedPreferences("xccm",MODE_PRIVATE);
	    	// Falls back to an empty string when no username is saved; the request is still sent
	    	// with it.
	    	String username = sp.getString("username", "");
	    	RequestBody formBody = new FormEncodingBuilder()
			.add("username",username)
			.build();
	    	final Request request = new Request.Builder()
			.url(Url.my_shop)
			.post(formBody)
			.build();
	    	new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Response response=mOkHttpClient.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// Only a true status updates the card. A false status, bad JSON or a
							// network error is just logged, and the layout keeps whatever the XML
							// shows.
							if(jo.getBoolean("status")){
								Gson gson = new Gson();
								ms = gson.fromJson(msg, MyShop.class);
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}}).start();
		}else{
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Runs on the main thread. It reads only the first element of ms's infor list, so the reply
	 * must hold at least one record or get(0) throws here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				shop_name.setText(ms.getInfor().get(0).getName());
				zhuying.setText(ms.getInfor().get(0).getBand());
				address.setText(ms.getInfor().get(0).getAddress_content());
				// The avatar URL is loaded asynchronously with the shared display options from
				// Image_loderUtil.
				imageloader.displayImage(ms.getInfor().get(0).getAvatar(), shop_img, Image_loderUtil.image_loderUtil());
				break;
			}
		}
	};
	/**
	 * Binds the views. shop_img comes from the my_shop_name id, and the shop_info card is looked
	 * up so onCreate can hide it.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		modify_shop = (ImageView) findViewById(R.id.modify_shop);
		shop_img = (ImageView) findViewById(R.id.my_shop_name);
		shop_name = (TextView) findViewById(R.id.shop_name);
		zhuying = (TextView) findViewById(R.id.zhuying);
		address = (TextView) findViewById(R.id.address);
		rl_renzhen = (RelativeLayout) findViewById(R.id.rl_renzhen);
		rl_good_manager = (RelativeLayout) findViewById(R.id.good_manager);
		rl_dingdan = (RelativeLayout) findViewById(R.id.rl_dingdan);
		rl_qiyezhanshi = (RelativeLayout) findViewById(R.id.qiye_zhanshi);
		rl_money_list = (RelativeLayout) findViewById(R.id.rl_money_list);
		tel_list = (RelativeLayout) findViewById(R.id.tel_list);
		rl_help = (RelativeLayout) findViewById(R.id.help);
		shop_info = (RelativeLayout) findViewById(R.id.shop_info);
		
		back.setOnClickListener(this);
		rl_renzhen.setOnClickListener(this);
		rl_good_manager.setOnClickListener(this);
		rl_dingdan.setOnClickListener(this);
		rl_qiyezhanshi.setOnClickListener(this);
		rl_money_list.setOnClickListener(this);
		tel_list.setOnClickListener(this);
		rl_help.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_renzhen:
			// "".equals(null) is false, so the null test that follows catches a missing id. Both
			// null and empty ids get the same toast.
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(I_am_shop.this,Shop_renzhen.class);
				startActivity(intent);
			}
			break;
		case R.id.good_manager:
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(I_am_shop.this,Shop_good_manager.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_dingdan:
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(I_am_shop.this,Shop_dingdan_manager.class);
				startActivity(intent);
			}
			break;
		case R.id.qiye_zhanshi:
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				// With a shop id but a flag other than "1", this tap does nothing and shows no
				// toast.
				if("1".equals(shopflag)){
					Intent intent = new Intent(I_am_shop.this,Company_show.class);
					intent.putExtra("shop_id", User.getShop_id());
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_money_list:
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(I_am_shop.this,Billing_details.class);
				startActivity(intent);
			}
			break;
		case R.id.tel_list:
			if("".equals(User.getShop_id())||User.getShop_id()==null){
				Toast.makeText(this, "您还不是商家，请先开通", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(I_am_shop.this,Tel_list.class);
				startActivity(intent);
			}
			break;
		case R.id.help:
			// Help is the one row open to everyone. It passes a fixed text extra for Shop_help to
			// show.
			Intent intent = new Intent(I_am_shop.this,Shop_help.class);
			intent.putExtra("text", "全国客服电话：010000000000  010000000001");
			startActivity(intent);
			break;

		}
	}


}
