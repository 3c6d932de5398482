/*
 * Browses car accessory categories in two panes: a menu list of top-level types and a grid of
 * subtypes, with a spinning image shown while loading. onCreate keeps the "city" extra, starts the
 * spinner and fetches all types with an asynchronous GET; a true status is parsed into ca and
 * message 1 fills both panes. Tapping a menu row posts its id, and the parsed Detail_type comes
 * back as message 2, which stores it in dt, bumps clicknum and swaps the grid's adapter. Tapping a
 * grid cell, or the search field's right icon, opens Car_accessory_Shop_list with a type name and
 * the city.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.HomeAdapter;
import com.fenretia.adapter.HomeAdapter2;
import com.fenretia.adapter.MenuAdapter;
import com.fenretia.model.Detail_type;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Car_accessory extends Activity {
	private ListView lv_menu;
	private GridView detail_type;
	private MenuAdapter menuAdapter;
	private HomeAdapter homeAdapter;
	private HomeAdapter2	homeAdapter2;
	private ImageView jiasi;
	// 创建OkHttpClient对象
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Spinner animation taken from jiasi in onCreate; the handler and the failure paths stop it
	 * and hide jiasi.
	 */
	AnimationDrawable animationDrawable;
	/**
	 * ca holds the type list from the first load and dt the last menu selection; grid taps read
	 * one of them, chosen by clicknum.
	 */
	com.fenretia.model.Car_accessory ca;
	Detail_type dt;
	String cit;
	//第一次点击标记
	private int clicknum = 1;
	/**
	 * Created on the main thread, so both cases may update views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				menuAdapter = new MenuAdapter(Car_accessory.this, ca);
				lv_menu.setAdapter(menuAdapter);
				homeAdapter = new HomeAdapter(Car_accessory.this, ca);
				detail_type.setAdapter(homeAdapter);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
				// The result travels in msg.obj, so dt is only assigned here on the main thread.
				dt = (Detail_type) msg.obj;
				clicknum++;
				homeAdapter2 = new HomeAdapter2(Car_accessory.this, dt);
				detail_type.setAdapter(homeAdapter2);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//改变状态栏的颜色
		StatusBarCompat.compat(Car_accessory.this, getResources().getColor(R.color.top_status));
		// The city is passed unchanged to every shop list this screen opens.
		cit = getIntent().getStringExtra("city");
		setContentView(R.layout.activity_car_accessory);
		
		initView();
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// The cast needs refresh_refreshing to be an animation drawable; the same instance is
		// restarted on each menu tap.
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getType();
	}

	/**
	 * Uses enqueue, so OkHttp runs the call on its own thread and both callbacks arrive off the
	 * main thread; no connectivity check is made here, and onFailure goes to showLoadFailed.
	 */
	private void getType() {
		// 创建一个Request
		final Request request = new Request.Builder().url(Url.carpart).build();
		// new call
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showLoadFailed();

			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				try {
					jo = new JSONObject(htmlStr);
					Boolean b = jo.getBoolean("status");
					if (b) {
						ca = gson.fromJson(htmlStr, com.fenretia.model.Car_accessory.class);
						handler.sendEmptyMessage(1);
					} else {
						// A false status just hides the spinner, with no message.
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
				}
			}
		});
	}

	private void getProduct(final String id) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			RequestBody formBody = new FormEncodingBuilder().add("id", id).build();
			final Request request = new Request.Builder().url(Url.Cartype_anew).post(formBody).build();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Response response = mOkHttpClient.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							// A local final copy, so the runnable below reads this reply's "msg".
							final JSONObject jo = new JSONObject(msg);
							Boolean b = jo.getBoolean("status");
							if (b) {
								Gson gson = new Gson();
								Detail_type detail = gson.fromJson(msg, Detail_type.class);
								// obtainMessage attaches detail as msg.obj, which case 2 reads.
								handler.obtainMessage(2, detail).sendToTarget();
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											animationDrawable.stop();
											jiasi.setVisibility(View.GONE);
											Toast.makeText(Car_accessory.this, jo.getString("msg"), Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// showLoadFailed posts to the main thread, so it can be called from this
						// worker.
						showLoadFailed();
					}
				}
			}).start();
		} else {
			// This branch runs on the main thread, so the views are touched directly.
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(Car_accessory.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		detail_type = (GridView) findViewById(R.id.detail_type);
		detail_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While clicknum is 1 the grid still shows ca's subtypes, so position indexes
				// those; after any menu load it indexes dt.
				if (clicknum == 1) {
					String type = ca.getInfor().getSubtype().get(position).getName();
					Intent intent = new Intent(Car_accessory.this, Car_accessory_Shop_list.class);
					intent.putExtra("type", type);
					intent.putExtra("city", cit);
					startActivity(intent);
				} else {
					String type = dt.getInfor().get(position).getName();
					Intent intent = new Intent(Car_accessory.this, Car_accessory_Shop_list.class);
					intent.putExtra("type", type);
					intent.putExtra("city", cit);
					startActivity(intent);
				}

			}
		});
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Menu rows map one-to-one to ca's type_total entries, whose id selects the
				// subtypes to load.
				String id1 = ca.getInfor().getType_total().get(position).getId();
				animationDrawable.start();
				jiasi.setVisibility(View.VISIBLE);
				getProduct(id1);
				// Child i of the list is adapter position getFirstVisiblePosition() + i; with the
				// first visible row at 3, child 2 is position 5. The tapped row turns orange and
				// the other visible rows black.
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (position != parent.getFirstVisiblePosition() + i) {
						TextView w1 = (TextView) parent.getChildAt(i).findViewById(R.id.item_name);
						w1.setTextColor(getResources().getColor(R.color.black));
					} else {
						TextView w = (TextView) view.findViewById(R.id.item_name);
						w.setTextColor(getResources().getColor(R.color.orange));
					}
				}
			}
		});
		final EditText et = (EditText) findViewById(R.id.search_hot_single);
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable. The hit test needs x
				// past the icon's left edge: with width 600, right padding 20 and a 40-wide icon,
				// x must exceed 540.
				Drawable drawable = et.getCompoundDrawables()[2];
				// 右边有图片、抬起事件且点在图片上时才处理
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() > et.getWidth() - et.getPaddingRight() - drawable.getIntrinsicWidth()) {
					// 跳转搜索页面
					String type = et.getText().toString();
					Intent intent = new Intent(Car_accessory.this, Car_accessory_Shop_list.class);
					intent.putExtra("type", type);
					intent.putExtra("city", cit);
					startActivity(intent);
				}
				// Returning false lets the EditText handle the touch too, so it still takes focus
				// and moves the cursor.
				return false;
			}
		});
	}

	/**
	 * Stops and hides the spinner and shows the offline toast on the main thread, whatever thread
	 * calls it.
	 */
	private void showLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(Car_accessory.this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
