/*
 * Shows a product list from the server and lets the user re-fetch it as the full list, a keyword
 * search, or a list sorted by sales count or by price. Each fetch runs off the main thread with
 * OkHttp and checks the JSON "status" flag. On success it stores the Gson-parsed result in the
 * shared field mt and sends a numbered message to the handler, which rebuilds the list adapter on
 * the main thread and hides the loading animation. The handler also flips the num and price_list
 * sort toggles and records that a search ran in seach_flag, which later sort requests read.
 * initView must run before the animation is taken from jiasi, and both must happen before any
 * click handler runs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenretia.adapter.Tyre_shop_adapter;
import com.fenretia.model.Model_tyre;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Machine_oil extends Activity implements View.OnClickListener {
	private ListView lv;
	private ImageView back;
	private TextView sell_num, price, all_tyre;
	private EditText search_type;
	private LinearLayout ll_all_tyre, ll_sell_num, ll_price;
	private View cousor1, cousor2, cousor3;
	private Tyre_shop_adapter tsa;
	/**
	 * Holds the last JSON reply parsed by the full-list and search requests; the sort requests
	 * parse into their own local object instead.
	 */
	private JSONObject jo = new JSONObject();
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Sales-sort order sent as sellcount_order; it is flipped between 1 and 2 only after a
	 * successful sales sort.
	 */
	int num = 1;
	int price_list = 1;
	AnimationDrawable animationDrawable;
	private ImageView jiasi;
	Model_tyre mt;
	RequestBody formBody;
	/**
	 * Stays true until a search succeeds; after that, sort requests also send the search box text
	 * as keywords.
	 */
	boolean seach_flag = true;
	Gson gson = new Gson();
	/**
	 * Built while the activity is constructed on the main thread, so every message runs there and
	 * may touch views; what is 1 shows the full list, 2 a sales sort, 3 a price sort and 4 a
	 * search result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tsa = new Tyre_shop_adapter(Machine_oil.this, mt);
				lv.setAdapter(tsa);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
				tsa = new Tyre_shop_adapter(Machine_oil.this, mt);
				lv.setAdapter(tsa);
				// The toggle changes only after success, so each sales tap asks for the opposite
				// order: the first tap sends 1, this sets num to 2, and the next tap sends 2. A
				// failed request keeps the same order.
				if (num == 1) {
					num = 2;
				} else {
					num = 1;
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			// 价格排序
			case 3:
				tsa = new Tyre_shop_adapter(Machine_oil.this, mt);
				lv.setAdapter(tsa);
				if (price_list == 1) {
					price_list = 2;
				} else {
					price_list = 1;
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			// 搜索
			case 4:
				tsa = new Tyre_shop_adapter(Machine_oil.this, mt);
				lv.setAdapter(tsa);
				// From here on, sort tabs filter by the current search text; the tab highlight
				// also resets to the first tab.
				seach_flag = false;
				all_tyre.setTextColor(getResources().getColor(R.color.an_hong));
				sell_num.setTextColor(getResources().getColor(R.color.white));
				price.setTextColor(getResources().getColor(R.color.white));
				cousor1.setBackgroundColor(getResources().getColor(R.color.an_hong));
				cousor2.setBackgroundColor(getResources().getColor(R.color.white));
				cousor3.setBackgroundColor(getResources().getColor(R.color.white));
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_tyre);
		initView();
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// jiasi's drawable becomes an AnimationDrawable only after the image resource is set here,
		// and every later start and stop reuses this same object.
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getTyreShop();
	}

	private void getTyreShop() {
		Request request = new Request.Builder().url(Url.oil).build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the callback on an OkHttp worker thread, so the callback reaches views only
		// through the handler or runOnUiThread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure shows a toast, but a false status or bad JSON below only hides
				// the spinner, without a message.
				showLoadFailed("网络无连接");
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				try {
					jo = new JSONObject(htmlStr);
					if (jo.getBoolean("status")) {
						mt = gson.fromJson(htmlStr, Model_tyre.class);
						handler.sendEmptyMessage(1);
					} else {
						runOnUiThread(new Runnable() { // 更新界面
							@Override
							public void run() {
								animationDrawable.stop();
								jiasi.setVisibility(View.GONE);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animationDrawable.stop();
							jiasi.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the search box text as the keywords form field to the same address the full list uses.
	 * It runs a blocking execute() on a new thread. The network check happens first on the calling
	 * thread, so the offline branch can touch views directly.
	 */
	private void getTypeTyreShop() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String con = search_type.getText().toString();
					formBody = new FormEncodingBuilder().add("keywords", con).build();
					Request request = new Request.Builder().url(Url.oil).post(formBody).build();
					try {
						Response response = mOkHttpClient.newCall(request).execute();
						if (response.isSuccessful()) {
							String msg = response.body().string();
							try {
								final JSONObject result = new JSONObject(msg);
								jo = result;
								if (result.getBoolean("status")) {
									mt = gson.fromJson(msg, Model_tyre.class);
									handler.sendEmptyMessage(4);
								} else {
									runOnUiThread(new Runnable() { // 更新界面
										@Override
										public void run() {
											try {
												animationDrawable.stop();
												jiasi.setVisibility(View.GONE);
												// result is this reply's own object, read here
												// later on the UI thread.
												Toast.makeText(Machine_oil.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A non-2xx reply closes its body and becomes an IOException, so the
							// catch below reports it like a transport failure.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed("请求失败");
					}
				}
			}).start();
		} else {
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.shop);
		back = (ImageView) findViewById(R.id.back);
		ll_all_tyre = (LinearLayout) findViewById(R.id.ll_all_tyre);
		ll_sell_num = (LinearLayout) findViewById(R.id.ll_sell_num);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		all_tyre = (TextView) findViewById(R.id.alltyre);
		sell_num = (TextView) findViewById(R.id.sellnum);
		price = (TextView) findViewById(R.id.price);
		search_type = (EditText) findViewById(R.id.seach_type);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		cousor1 = findViewById(R.id.cousor1); // 光标
		cousor2 = findViewById(R.id.cousor2);
		cousor3 = findViewById(R.id.cousor3);
		// 点击事件
		ll_all_tyre.setOnClickListener(this);
		ll_sell_num.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		back.setOnClickListener(this);
		// 商品详情
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Machine_oil.this, Good_detail.class);
				// position indexes the mt list that the current adapter was built from, so the
				// opened detail matches the tapped row.
				intent.putExtra("good_id", mt.getInfor().get(position).getId());
				intent.putExtra("good_id2", "");
				startActivity(intent);
			}
		});
		search_type.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { // 点击搜索框右边的图标时开始搜索
				// Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right,
				// bottom order.
				Drawable drawable = search_type.getCompoundDrawables()[2];
				// 如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				// 如果不是抬起事件，不再处理
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// Counts as a tap on the icon when x lies within the icon's width inside the right
				// padding. For example, with width 600, paddingRight 20 and a 48 px icon, x must
				// exceed 532.
				if (event.getX() > search_type.getWidth() - search_type.getPaddingRight() - drawable.getIntrinsicWidth()) {
					animationDrawable.start();
					jiasi.setVisibility(View.VISIBLE);
					getTypeTyreShop();
				}
				// Returns false so the EditText still receives the touch and handles focus and the
				// cursor as usual.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab colours its own label and underline an_hong and the other two white before it
		// starts the loading animation and its request.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_all_tyre:
			all_tyre.setTextColor(getResources().getColor(R.color.an_hong));
			sell_num.setTextColor(getResources().getColor(R.color.white));
			price.setTextColor(getResources().getColor(R.color.white));
			cousor1.setBackgroundColor(getResources().getColor(R.color.an_hong));
			cousor2.setBackgroundColor(getResources().getColor(R.color.white));
			cousor3.setBackgroundColor(getResources().getColor(R.color.white));
			animationDrawable.start();
			jiasi.setVisibility(View.VISIBLE);
			getTyreShop();
			break;
		case R.id.ll_sell_num:
			animationDrawable.start();
			jiasi.setVisibility(View.VISIBLE);
			all_tyre.setTextColor(getResources().getColor(R.color.white));
			sell_num.setTextColor(getResources().getColor(R.color.an_hong));
			price.setTextColor(getResources().getColor(R.color.white));
			cousor1.setBackgroundColor(getResources().getColor(R.color.white));
			cousor2.setBackgroundColor(getResources().getColor(R.color.an_hong));
			cousor3.setBackgroundColor(getResources().getColor(R.color.white));
			// Passes the current toggle value; the handler flips num only after this request
			// succeeds.
			getNumShopList(num);
			break;
		case R.id.ll_price:
			animationDrawable.start();
			jiasi.setVisibility(View.VISIBLE);
			all_tyre.setTextColor(getResources().getColor(R.color.white));
			sell_num.setTextColor(getResources().getColor(R.color.white));
			price.setTextColor(getResources().getColor(R.color.an_hong));
			cousor1.setBackgroundColor(getResources().getColor(R.color.white));
			cousor2.setBackgroundColor(getResources().getColor(R.color.white));
			cousor3.setBackgroundColor(getResources().getColor(R.color.an_hong));
			// 价格排序
			getPriceShopList(price_list);
			break;
		}
	}

	/**
	 * The parameter shadows the price_list field, so the thread uses the value captured at click
	 * time even if the field flips meanwhile.
	 */
	private void getPriceShopList(final int price_list) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (seach_flag) {
						// Without a prior search, only the sort order is sent; otherwise the
						// current search text goes with it, so the sort applies to the searched
						// results.
						formBody = new FormEncodingBuilder().add("price_order", price_list + "").build();
					} else {
						String con = search_type.getText().toString();
						formBody = new FormEncodingBuilder().add("price_order", price_list + "").add("keywords", con).build();
					}
					Request request = new Request.Builder().url(Url.pai).post(formBody).build();
					try {
						Response response = mOkHttpClient.newCall(request).execute();
						if (response.isSuccessful()) {
							String msg = response.body().string();
							try {
								// This local jo shadows the field, so a price sort never replaces
								// the field's last reply.
								final JSONObject jo = new JSONObject(msg);
								if (jo.getBoolean("status")) {
									mt = gson.fromJson(msg, Model_tyre.class);
									handler.sendEmptyMessage(3);
								} else {
									runOnUiThread(new Runnable() { // 更新界面
										@Override
										public void run() {
											try {
												animationDrawable.stop();
												jiasi.setVisibility(View.GONE);
												Toast.makeText(Machine_oil.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed("请求失败");
					}
				}
			}).start();
		} else {
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors getPriceShopList but sends sellcount_order and reports success with message 2. The
	 * parameter shadows the num field for the same reason.
	 */
	private void getNumShopList(final int num) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (seach_flag) {
						formBody = new FormEncodingBuilder().add("sellcount_order", num + "").build();
					} else {
						String con = search_type.getText().toString();
						formBody = new FormEncodingBuilder().add("sellcount_order", num + "").add("keywords", con).build();
					}
					Request request = new Request.Builder().url(Url.pai).post(formBody).build();
					try {
						Response response = mOkHttpClient.newCall(request).execute();
						if (response.isSuccessful()) {
							String msg = response.body().string();
							try {
								final JSONObject jo = new JSONObject(msg);
								if (jo.getBoolean("status")) {
									mt = gson.fromJson(msg, Model_tyre.class);
									handler.sendEmptyMessage(2);
								} else {
									runOnUiThread(new Runnable() { // 更新界面
										@Override
										public void run() {
											try {
												animationDrawable.stop();
												jiasi.setVisibility(View.GONE);
												Toast.makeText(Machine_oil.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadFailed("请求失败");
					}
				}
			}).start();
		} else {
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from worker threads, so it moves the spinner stop and the toast onto the main thread.
	 */
	private void showLoadFailed(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(Machine_oil.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
