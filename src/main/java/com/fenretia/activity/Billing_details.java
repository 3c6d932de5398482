/*
 * Shows the logged-in user's account entries in a list, fetched once when the screen opens.
 * onCreate starts the spinning jiasi image and calls getBill, which posts the stored username on a
 * worker thread. The reply is parsed there and handed back to the main thread: hander message 1
 * carries parsed data, message 2 reports a failure, and a server refusal goes through a
 * runOnUiThread block. The success, refusal, failure and offline paths each stop the animation and
 * hide jiasi, so the spinner shows only while a request is pending.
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
import com.fenretia.adapter.Bill_adapter;
import com.fenretia.model.Bill_list_bean;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Billing_details
 * 
 * 功能描述：账户明细
 * 
 *************************************************************/
public class Billing_details extends Activity {
	private ListView lv;
	private ImageView back;
	private ImageView jiasi;
	private Bill_adapter ba;
	/**
	 * Assigned by the worker thread just before message 1 is sent and read only in case 1, so it
	 * is set whenever that case runs.
	 */
	Bill_list_bean blb;
	private SharedPreferences sp;
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Replaced with the parsed reply on each request; the refusal runnable reads its "msg" later
	 * on the UI thread.
	 */
	private JSONObject jo = new JSONObject();
	AnimationDrawable animationDrawable;
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A status-true reply whose infor list is null or empty gets a toast instead of an
				// adapter.
				if (blb.getInfor() != null && blb.getInfor().size() > 0) {
					ba = new Bill_adapter(Billing_details.this, blb);
					lv.setAdapter(ba);
				} else {
					Toast.makeText(Billing_details.this, "暂无账户明细", Toast.LENGTH_SHORT).show();
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(Billing_details.this, "加载失败", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_billing_details);
		lv = (ListView) findViewById(R.id.lv_bill);
		back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// The cast needs refresh_refreshing to inflate to an AnimationDrawable (an animation-list
		// resource); any other drawable type throws here.
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getBill();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getBill() {
		// Offline: no request is made; the toast shows and the spinner stops at once.
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			// A missing "username" key in the "xccm" preferences sends an empty username.
			String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username", username).build();
			final Request request = new Request.Builder()
					.url("http://203.0.113.10/wy_cjzx/new_cjzx/index.php/home/person/bill")
					.post(formBody).build();
			// execute() blocks until the reply arrives, so the call runs on its own thread;
			// Android rejects network calls on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply has its body closed to free the connection, then becomes
						// an IOException so the outer catch sends message 2.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// A missing or non-boolean "status" throws JSONException, which also
							// ends in message 2.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								// Gson parses the same text a second time, into the bean the
								// adapter needs.
								blb = gson.fromJson(msg, Bill_list_bean.class);
								hander.sendEmptyMessage(1);
							} else {
								// Refusals show the server's "msg" text, read from jo inside this
								// runnable on the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										animationDrawable.stop();
										jiasi.setVisibility(View.GONE);
										try {
											Toast.makeText(Billing_details.this, jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hander.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
						hander.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
		}
	}
}
