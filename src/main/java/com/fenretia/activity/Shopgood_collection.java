/*
 * Loads the current user's collected goods and lists them, with a spinning animation in jiasi
 * while the request runs. onCreate starts the animation and calls getCollectionGood. That method
 * posts the saved username to Url.good_collect_list on a worker thread, leaves the parsed bean in
 * cg and sends the handler 1 (list it) or 2 (failed). Both messages stop and hide the animation.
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
import com.fenretia.adapter.Shopgood_adapter;
import com.fenretia.model.Collection_goodBean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Shopgood_collection
 * 
 * 功能描述：商品收藏
 * 
 *************************************************************/
public class Shopgood_collection extends Activity {
	private ListView lv;
	private ImageView back;
	private Shopgood_adapter sga;
	Collection_goodBean cg;
	private SharedPreferences sp;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	/**
	 * Created on the main thread, so messages are handled there; the worker writes cg before it
	 * sends message 1, so cg is set when case 1 reads it.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty infor list sets no adapter, so the list stays empty; the
				// animation is still stopped below.
				if (cg.getInfor() != null && cg.getInfor().size() > 0) {
					sga = new Shopgood_adapter(Shopgood_collection.this, cg);
					lv.setAdapter(sga);
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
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
		lv = (ListView) findViewById(R.id.lv_shop_collection);
		back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// The cast holds only while refresh_refreshing is an animation-list drawable.
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getCollectionGood();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getCollectionGood() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			// The username saved in the xccm preferences picks whose collection to fetch; if none
			// is saved, the request is still sent with an empty value.
			final String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username", username).build();
			final Request request = new Request.Builder().url(Url.good_collect_list).post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						// A non-success HTTP code closes its body and becomes an IOException, so
						// it reaches the same catch as a network failure and sends message 2.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// getBoolean throws JSONException when status is absent or not a
							// boolean, and the inner catch also reports that as message 2.
							if (jo.getBoolean("status")) {
								cg = new Gson().fromJson(msg, Collection_goodBean.class);
								hander.sendEmptyMessage(1);
							} else {
								hander.sendEmptyMessage(2);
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
		}
	}
}
