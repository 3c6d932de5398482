/*
 * Fetches the calls recorded for the logged-in user's shop and lists them. onCreate wires the back
 * button and calls getTelList. That method posts the shop id to Url.phone_record on a worker
 * thread, parses the reply into tlb and signals the handler: 1 fills the list, 2 shows the none
 * text.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Tel_list_Adapter;
import com.fenretia.model.Tel_list_bean;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电记录 (from I_am_shop): who called the shop and when, from Url.phone_record for the shop's id.
 */
public class Tel_list extends Activity {
	private ImageView back;
	private ListView tel_lv;
	private TextView none;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	Tel_list_bean tlb;

	/**
	 * Runs on the main thread, where it was created; tlb is set before message 1 is sent, so the
	 * adapter always gets the parsed bean.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tel_lv.setAdapter(new Tel_list_Adapter(Tel_list.this, tlb));
				break;
			case 2:
				// Every failure inside the request ends here: a bad HTTP code, an I/O or JSON
				// error, or a false status all show the same none text.
				none.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_tel_list);
		back = (ImageView) findViewById(R.id.back);
		tel_lv = (ListView) findViewById(R.id.tel_lv);
		none = (TextView) findViewById(R.id.none);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTelList();
	}

	private void getTelList() {
		// When offline, only a toast is shown and the none text stays hidden, since the handler is
		// never reached.
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBody formBody = new FormEncodingBuilder().add("shop_id", User.getShop_id()).build();
		final Request request = new Request.Builder().url(Url.phone_record).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// A non-success HTTP code is rethrown as an IOException after its body is
					// closed, so it joins the network-error branch.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					String msg = response.body().string();
					jo = new JSONObject(msg);
					// getBoolean throws JSONException if status is missing, which also ends in
					// message 2.
					if (jo.getBoolean("status")) {
						tlb = new Gson().fromJson(msg, Tel_list_bean.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
