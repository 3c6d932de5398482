/*
 * Shows a grid of brands loaded from bandUrl() and opens shopList() for a tapped brand, passing
 * the brand's name and the "city" extra this screen received. title, bandUrl and shopList are
 * protected, so a subclass that overrides them gets the same screen with another title, source and
 * target activity. The request goes through OkHttp's enqueue, and both callbacks hop back to the
 * main thread before touching views or dt.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.adapter.HomeAdapter2;
import com.fenretia.model.Detail_type;
import com.fenretia.model.Url;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轿车配件: the car brands; a brand opens Shop_list, the shops for it in the home page's city ("city").
 */
public class Car_parts extends Activity {
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private GridView band_grid;
	Detail_type dt;
	/**
	 * City from the caller's intent, null if absent, forwarded unchanged with every brand tap.
	 */
	String cit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_car_parts);
		cit = getIntent().getStringExtra("city");
		((TextView) findViewById(R.id.title)).setText(title());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		band_grid = (GridView) findViewById(R.id.band_grid);
		// The grid has items only after getBand set an adapter built from dt, so dt is non-null
		// here and position indexes the same infor list the adapter shows.
		band_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Car_parts.this, shopList());
				intent.putExtra("car", dt.getInfor().get(position).getName());
				intent.putExtra("city", cit);
				startActivity(intent);
			}
		});
		getBand();
	}

	protected String title() {
		return "轿车配件";
	}

	protected String bandUrl() {
		return Url.car_part;
	}

	protected Class<?> shopList() {
		return Shop_list.class;
	}

	private void getBand() {
		Request request = new Request.Builder().url(bandUrl()).build();
		// enqueue runs the call on OkHttp's own thread, so neither callback may touch views
		// directly; each posts to runOnUiThread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Car_parts.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on the callback thread, since reading is blocking I/O, and only
				// the finished string is passed to the UI runnable.
				final String htmlStr = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jo = new JSONObject(htmlStr);
							// Status false shows the server's "msg"; a reply that is not valid
							// JSON is only logged and the grid stays empty.
							if (jo.getBoolean("status")) {
								dt = new Gson().fromJson(htmlStr, Detail_type.class);
								band_grid.setAdapter(new HomeAdapter2(Car_parts.this, dt));
							} else {
								Toast.makeText(Car_parts.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
