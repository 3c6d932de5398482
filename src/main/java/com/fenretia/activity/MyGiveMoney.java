/*
 * Loads a list tied to the saved username by posting it to Url.my_give and shows it with
 * MyGiveMoneyAdapter, which also gets the nickname passed in the intent. onCreate starts a loading
 * animation, and getMyGiveMoney then runs the request on a worker thread. On success the reply is
 * parsed into mg and message 1 goes to the main-thread handler, which binds the list. The
 * animation stops on data, on status false and on failure, but not when there is no network.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.fenretia.adapter.MyGiveMoneyAdapter;
import com.fenretia.model.MyGive;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiveMoney extends Activity {
	private ListView lv;
	private ImageView back;
	private MyGiveMoneyAdapter mma;
	MyGive mg;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private ImageView jiasi;
	String my_nickname;
	AnimationDrawable animationDrawable;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式状态栏
		StatusBarCompat.compat(this, this.getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_mygivemoney);
		// Passed unchanged to the adapter; it is null if the starting intent lacks the extra.
		my_nickname = getIntent().getStringExtra("my_nickname");
		initView();
		//加载动画
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getMyGiveMoney();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_shop_collection);
		back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
	}

	/**
	 * Handles only code 1. An empty or null list leaves the ListView without an adapter, yet the
	 * animation still stops.
	 */
	Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mg.getInfor() != null && mg.getInfor().size() > 0) {
					mma = new MyGiveMoneyAdapter(MyGiveMoney.this,mg,my_nickname);
					lv.setAdapter(mma);
				}
				// 停止动画
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}
		};
	};

	private void getMyGiveMoney() {
		boolean isNet = InternetUtil.isNetworkConnected(MyGiveMoney.this);
		if (isNet) {
			// 获取用户的id
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			String username = sp.getString("username", "");

			RequestBody formBody = new FormEncodingBuilder().add("username", username).build();
			final Request request = new Request.Builder().url(Url.my_give).post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							// Throwing here routes a non-2xx reply into the outer catch and
							// onLoadFailed.
							throw new IOException("Unexpected code " + response);
						}

						String json = response.body().string();

						try {
							jo = new JSONObject(json);
							// Status false only stops the loader, with no toast, unlike
							// onLoadFailed.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								/* 通过Gson类将Json格式的字符串转换成相应的实体对象 */
								mg = gson.fromJson(json, MyGive.class);
								hander.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										animationDrawable.stop();
										jiasi.setVisibility(View.GONE);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onLoadFailed();
						}

					} catch (IOException e) {

						e.printStackTrace();
						onLoadFailed();
					}

				}
			}).start();
		} else {
			Toast.makeText(MyGiveMoney.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the worker thread, so the UI work is posted with runOnUiThread.
	 */
	private void onLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(MyGiveMoney.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
