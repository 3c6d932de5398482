/*
 * Lists the shops for one product type in one city. The "type" and "city" extras are posted with a
 * fixed shop_type to Url.Onetype_search on a worker thread. A reply with a true status is parsed
 * into sl and shown through Vip_shop_lvadapter after handler message 1. Tapping a row opens
 * Shop_detail with that shop's id. Every failure path, including being offline, stops the spinner
 * and shows a short toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Vip_shop_lvadapter;
import com.fenretia.model.Shop_list_list;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Hot_single_shop_list extends Activity{
	
	OkHttpClient client = new OkHttpClient();
	private ImageView back;
	private ListView lv;
	/**
	 * Written only on the worker thread while parsing.
	 */
	private JSONObject jo = new JSONObject();
	private Vip_shop_lvadapter vsl;
	/**
	 * sl is assigned on the worker thread before message 1 is sent. It is then read by handler and
	 * by row taps, which index its infor list.
	 */
	Shop_list_list sl;
	private String type;
	String cit;
	AnimationDrawable animationDrawable;
	private ImageView jiasi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_list);
		Intent it = getIntent();
		type = it.getStringExtra("type");
		// Both extras are read before getShopList, which posts them as "type" and "address".
		cit = it.getStringExtra("city");
		initView();
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable=(AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		// Must follow initView and the animation setup, because every result path stops
		// animationDrawable and hides jiasi.
		getShopList();
	}
	private void getShopList() {
		boolean isNet = InternetUtil.isNetworkConnected(Hot_single_shop_list.this);
		if(isNet){
	    	// The city travels in the "address" field, and shop_type is always the same literal
	    	// string.
	    	RequestBody formBody = new FormEncodingBuilder()
			.add("type",type)
			.add("address",cit)
			.add("shop_type","热门单品")
			.build();
			final Request request = new Request.Builder()
			.url(Url.Onetype_search)
			.post(formBody)
			.build();

			// Blocking execute runs on its own thread. Non-2xx replies and bad JSON are
			// logged, the spinner is stopped and a short message is shown.
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Response response= client.newCall(request).execute();
						// Closing the body before throwing releases the connection. The
						// IOException then takes the same path as a network error.
						if (!response.isSuccessful()) { response.body().close(); throw new IOException("Unexpected code " + response); }
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							if(jo.getBoolean("status")){
								Gson gson = new Gson();
								// The whole body is parsed again with Gson; jo above is used only
								// for the status check.
								sl = gson.fromJson(msg, Shop_list_list.class);
								handler.sendEmptyMessage(1);
							}else{
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										animationDrawable.stop();
										jiasi.setVisibility(View.GONE);
										Toast.makeText(Hot_single_shop_list.this, "暂无商家", Toast.LENGTH_SHORT).show();
									}});
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showLoadFailed();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed();
					}
				}}).start();	
		}else{
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Posts to the UI thread, so the worker thread can call it from both catch blocks.
	 */
	private void showLoadFailed() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(Hot_single_shop_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}});
	}
	/**
	 * Bound to the main looper, so the adapter is set on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				vsl = new Vip_shop_lvadapter(Hot_single_shop_list.this,sl);
				lv.setAdapter(vsl);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}
		}
	};
	private void initView() {
		back = (ImageView)findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView)findViewById(R.id.shop_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				Intent intent = new Intent(Hot_single_shop_list.this,Shop_detail.class);
				// position indexes sl's infor list, which is the list given to the adapter, and
				// the id is sent as "shop_id".
				intent.putExtra("shop_id", sl.getInfor().get(position).getId());
				startActivity(intent);
			}
		});
	}
}
