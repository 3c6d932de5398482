/*
 * Shows the goods of one timed sale, picked by the "activity_id" intent extra, together with a
 * countdown to the sale's end. onCreate starts two independent requests. getXSQG fetches the
 * remaining seconds through OkHttp's enqueue, and getMoreTime posts the activity id on a worker
 * thread. Both report back through the main-thread handler: message 1 binds the goods list,
 * message 2 makes timeadd split secondsLeft into day, hour, minute and second fields, and message
 * 3 pushes those fields into the countdown view. The two requests write separate fields, so they
 * may finish in either order.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.SnapUpCountDownTimerView;
import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Time_goods_adapter;
import com.fenretia.model.Time_goods;
import com.fenretia.model.Url;
import com.fenretia.model.XianShiQiangGou;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class More_time_limit extends Activity {
	private ListView listview;
	private JSONObject jo;
	/**
	 * Client for the blocking goods request in getMoreTime; getXSQG uses mOkHttpClient instead.
	 */
	OkHttpClient client = new OkHttpClient();
	SnapUpCountDownTimerView rushBuyCountDownTimerView = null;
	/**
	 * Written on OkHttp's callback thread and read by timeadd on the main thread once message 2
	 * arrives.
	 */
	private int secondsLeft;
	/**
	 * day, hour, minute and miao are filled by timeadd and read by case 3 of the handler.
	 */
	public int day;
	public int hour;
	public int minute;
	public int miao;
	private String activity_id;
	Time_goods time_goods;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Filled by the time request; list clicks also look up goods ids here, so clicks are ignored
	 * until it is set.
	 */
	XianShiQiangGou xianshiqianggou ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式状态栏
		StatusBarCompat.compat(this, this.getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_more_time_limit);
		initView();
		// 获取传入的活动id
		activity_id = getIntent().getStringExtra("activity_id");

		// activity_id must already be read because getMoreTime sends it as a form field; the two
		// requests then run in parallel.
		getXSQG();
		getMoreTime();

	}

	// 获取时间的文本信息
	private void getXSQG() {
		final Request request = new Request.Builder().url(Url.more_time_time)
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// onResponse runs off the main thread, so nothing touches views here; the result
				// is handed over with message 2.
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				/* 通过Gson类将Json格式的字符串转换成相应的实体对象 */
				xianshiqianggou = gson.fromJson(htmlStr,
						XianShiQiangGou.class);
				// result_time must be a whole number of seconds written as text, or
				// Integer.parseInt throws on this callback thread.
				secondsLeft = Integer.parseInt(xianshiqianggou.getInfor()
						.getResult_time().toString());
				handler.sendEmptyMessage(2);

			}

			@Override
			public void onFailure(Request failedRequest, IOException e) {
				e.printStackTrace();
				// onFailure is also off the main thread, so the toast is posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(More_time_limit.this, "网络无连接",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	private void getMoreTime() {
		// Without a connection no request is made and only a toast shows.
		boolean isNet = InternetUtil.isNetworkConnected(More_time_limit.this);
		if (isNet) {

			RequestBody formBody = new FormEncodingBuilder().add(
					"activity_id", activity_id).build();
			final Request request = new Request.Builder().url(Url.more_time)
					.post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// execute() blocks, hence the separate thread; a non-2xx reply closes its
						// body and throws, which the outer catch only logs.
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}

						String json = response.body().string();

						try {
							jo = new JSONObject(json);
							// On status false the server's own "msg" text is shown, read again
							// from the jo field on the UI thread.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								/* 通过Gson类将Json格式的字符串转换成相应的实体对象 */
								time_goods = gson.fromJson(json,
										Time_goods.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(
													More_time_limit.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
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
					}

				}
			}).start();
		} else {
			Toast.makeText(More_time_limit.this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Time_goods_adapter tga = new Time_goods_adapter(
						More_time_limit.this, time_goods, listview);
				listview.setAdapter(tga);
				break;
			case 2:
				timeadd();
				
				break;
			case 3:
				// Stops any running countdown before new values are set, so a repeated message 3
				// restarts it cleanly.
				if (rushBuyCountDownTimerView != null) {
					rushBuyCountDownTimerView.stop();
				}
				// When days remain but hours are zero, one day is moved into hours; for example 1
				// d 0 h 5 min becomes 0 d 24 h 5 min.
				if (day > 0 && hour == 0) {
					hour = 24;
					day = day - 1;
				}
				rushBuyCountDownTimerView.setTime(day, hour, minute, miao);
				rushBuyCountDownTimerView.start();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		listview = (ListView) findViewById(R.id.more_timelimit_list);
		rushBuyCountDownTimerView = (SnapUpCountDownTimerView) findViewById(R.id.RushBuyCountDownTimerView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The clicked position indexes xianshiqianggou's good_result list, the one from
				// the time request, not time_goods.
				if (xianshiqianggou == null) {
					return;
				}
				Intent intent = new Intent(More_time_limit.this,XSQG_good_detail.class);
				intent.putExtra("id",xianshiqianggou.getInfor().getGood_result().get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Splits secondsLeft into days, hours, minutes and seconds. For example, 90061 gives 1 day,
	 * 1 h, 1 min, 1 s. When secondsLeft is 0 or less, nothing is set and no countdown starts.
	 */
	public void timeadd() {

		if (secondsLeft > 0) {
			day = secondsLeft / 86400;

			hour = ((secondsLeft - (day * 86400)) / 3600);

			minute = ((secondsLeft - (day * 86400) - (hour * 3600)) / 60);

			miao = (secondsLeft - (day * 86400) - (hour * 3600) - (minute * 60));
			Log.d("计算", day + "天" + hour + "小时" + minute + "分" + miao + "秒");
            // Case 3 of the handler applies the four values to the countdown view.
            handler.sendEmptyMessage(3);
			}
			
			}

}
