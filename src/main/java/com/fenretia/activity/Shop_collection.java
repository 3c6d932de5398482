/*
 * Lists the shops the user has saved and opens a shop's detail page on tap. onCreate starts a
 * spinner, and getCollectionShop posts the stored username on a worker thread. The worker reports
 * back only through hander messages 1, 2 and 3, so every view change, including the failure toast,
 * happens on the main thread. Each of the three messages stops the spinner, and only message 1
 * with a non-empty list attaches the adapter.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fenretia.adapter.Shop_collection_adapter;
import com.fenretia.model.Collection_Shopbean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Shop_collection
 * 
 * 功能描述：商家收藏
 * 
 *************************************************************/
public class Shop_collection extends Activity {
	private ListView lv;
	private ImageView back;
	private Shop_collection_adapter vsl;
	Collection_Shopbean cs;
	private SharedPreferences sp;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	// 更新主线程界面：
			Handler hander = new Handler() {
				// 然后重写handlerMessage方法 ：
				@Override
				public void handleMessage(Message msg) {
					// Runs on the main thread. 1 means cs was filled, 2 means the server status
					// was false, 3 that the load failed.
					switch (msg.what) {
					case 1:
						// 其中即可进行修改UI操作
						if (cs.getInfor() != null && cs.getInfor().size()>0) {
							vsl = new Shop_collection_adapter(Shop_collection.this, cs);
						lv.setAdapter(vsl);
						}
						animationDrawable.stop();
						jiasi.setVisibility(View.GONE);
						break;
					case 3:
						Toast.makeText(Shop_collection.this, "加载失败", Toast.LENGTH_SHORT).show();
						// fall through: the spinner stops as for 2
					case 2:
						animationDrawable.stop();
						jiasi.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				};
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_collection);
		initView();
		// jiasi is looked up after initView. It must be set before getCollectionShop runs, because
		// the offline branch stops the spinner at once.
		jiasi = (ImageView) findViewById(R.id.jiasi);
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi
				.getDrawable();
		animationDrawable.start();
		// The list is fetched only in onCreate, so changes made elsewhere appear only when this
		// screen is created again.
		getCollectionShop();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_shop_collection);
		back = (ImageView) findViewById(R.id.back);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Shop_collection.this, Shop_detail.class);
				// position indexes the parsed list directly, and the shop's id is passed to
				// Shop_detail as shop_id.
				intent.putExtra("shop_id", cs.getInfor().get(position).getShopid());
				startActivity(intent);
			}
		});
	}

	private void getCollectionShop() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			// A missing username is sent as an empty string.
			final String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username",
					username).build();
			final Request request = new Request.Builder().url(Url.shop_collect)
					.post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// A false status ends with an empty screen and no toast (message 2).
							// Malformed JSON and network or HTTP errors all send message 3.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								cs = gson.fromJson(msg, Collection_Shopbean.class);
								hander.sendEmptyMessage(1);
							} else {
								hander.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hander.sendEmptyMessage(3);
						}

					} catch (IOException e) {
						e.printStackTrace();
						hander.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
			// Offline, no request is made, so the spinner is stopped here directly instead of
			// through the handler.
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
		}
	}
}
