/*
 * Loads shops matching a brand and city passed in the intent and shows them in a list, opening a
 * detail screen for the tapped shop. onCreate starts a loading animation and calls getShopList,
 * which posts a form on a background thread. The JSON reply is either parsed into sl and handed to
 * the main-thread handler to fill the list, or ends in a toast. Each outcome after a request is
 * sent stops the animation and hides its view.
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

public class Shop_list extends Activity {
	private ListView lv;// 商铺的listview
	private Vip_shop_lvadapter vsl;
	AnimationDrawable animationDrawable;
	private String car;
	private ImageView jiasi;
	private ImageView back;
	OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	String cit;
	Shop_list_list sl;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; message 1 means sl has been filled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				vsl = new Vip_shop_lvadapter(Shop_list.this, sl);
				lv.setAdapter(vsl);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources()
				.getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_list);
		Intent intent = getIntent();
		car = intent.getStringExtra("car");
		cit = intent.getStringExtra("city");
		initView();

		jiasi.setImageResource(R.drawable.refresh_refreshing);// 设置加载的动画图片
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start(); // 开启动画效果

		getShopList();

	}

	/**
	 * 获取商家列表
	 */
	private void getShopList() {
		// Offline, only a toast is shown and no request is sent.
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// "band" and "address" come from the intent extras "car" and "city"; shop_type is
			// fixed.
			RequestBody formBody = new FormEncodingBuilder()
					.add("band", car)
					.add("address", cit)
					.add("shop_type", "轿车配件")
					.build();

			final Request request = new Request.Builder().url(Url.car_search)
					.post(formBody).build();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Response response;
					try {
						// execute blocks until the reply arrives, which is why the call runs on
						// its own thread instead of the UI thread.
						response = client.newCall(request).execute();
						// A non-success HTTP status closes the body and throws, landing in the
						// IOException branch below, which reports a load failure.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// The body can be read only once, so the text is kept and used for both
						// the status check and the Gson parse.
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// A false "status" shows the reply's "msg" field as a toast instead of
							// filling the list.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								// sl is assigned before the message is sent, so the handler reads
								// the parsed result.
								sl = gson.fromJson(msg, Shop_list_list.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											animationDrawable.stop();
											jiasi.setVisibility(View.GONE);
											Toast.makeText(Shop_list.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing "status" key ends here.
							e.printStackTrace();
							showLoadFailed();
						}

					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed();
					}
				}
			}).start();

		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts to the UI thread because it is called from the request thread, and views may only be
	 * changed on the main thread.
	 */
	private void showLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(Shop_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		jiasi = (ImageView) findViewById(R.id.jiasi);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.shop_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Before a successful load the list has no adapter and no rows, so this listener
				// cannot run while sl is still null.
				Intent it = new Intent(Shop_list.this, Shop_detail.class);
				// position indexes sl.getInfor() directly, so adapter rows must keep that list's
				// order.
				it.putExtra("shop_id", sl.getInfor().get(position).getId());
				startActivity(it);
			}
		});
	}

}
