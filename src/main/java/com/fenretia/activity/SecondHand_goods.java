/*
 * Holds two tabs in one screen. The car tab shows Second_car_fragment inside car_container. The
 * parts tab shows a ListView filled once, asynchronously, from Url.Secondhand_index. The reply is
 * checked for "status", mapped with Gson into sp, and passed to Second__part_Adapter. Clicking a
 * row opens Second_part_detail with the matching entry's id. The tabs only swap visibility and
 * text colour and never reload anything.
 */
package com.fenretia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.adapter.Second__part_Adapter;
import com.fenretia.fragment.Second_car_fragment;
import com.fenretia.model.Second_part;
import com.fenretia.model.Url;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手物品: the second-hand cars (Second_car_fragment) and, on the other tab, the second-hand parts; a part opens
 * Second_part_detail.
 */
public class SecondHand_goods extends FragmentActivity implements View.OnClickListener {
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private TextView tab_car, tab_part;
	private View car_container;
	private ListView second_partlv;
	/**
	 * Null until a successful load. Until then the list has no adapter and no rows, so the item
	 * click handler cannot run before sp is set.
	 */
	Second_part sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_secondhand_goods);
		tab_car = (TextView) findViewById(R.id.tab_car);
		tab_part = (TextView) findViewById(R.id.tab_part);
		car_container = findViewById(R.id.car_container);
		second_partlv = (ListView) findViewById(R.id.second_partlv);
		findViewById(R.id.back).setOnClickListener(this);
		tab_car.setOnClickListener(this);
		tab_part.setOnClickListener(this);
		second_partlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SecondHand_goods.this, Second_part_detail.class);
				// The click position indexes the same sp.getInfor() list the adapter was built
				// from.
				intent.putExtra("good_id", sp.getInfor().get(position).getId());
				startActivity(intent);
			}
		});
		// The fragment is added once here and stays attached when its tab is hidden.
		getSupportFragmentManager().beginTransaction().add(R.id.car_container, new Second_car_fragment()).commit();
		// Loading starts at once, so the parts list is filled even while the car tab is the one
		// shown.
		getSecondPart();
	}

	private void getSecondPart() {
		Request request = new Request.Builder().url(Url.Secondhand_index).build();
		// enqueue calls back on an OkHttp worker thread. Both callbacks therefore switch to the UI
		// thread before touching views.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SecondHand_goods.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on the worker thread. The HTTP status is not checked, so any
				// body is handed to the JSON parse.
				final String htmlStr = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A reply with "status" false leaves the list empty with no message. A
							// body that is not JSON is caught and only printed.
							if (new JSONObject(htmlStr).getBoolean("status")) {
								sp = new Gson().fromJson(htmlStr, Second_part.class);
								second_partlv.setAdapter(new Second__part_Adapter(SecondHand_goods.this, sp));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tab_car:
			// Switching tabs only flips visibility and colours: the fragment keeps its state and
			// the list keeps its adapter.
			car_container.setVisibility(View.VISIBLE);
			second_partlv.setVisibility(View.GONE);
			tab_car.setTextColor(getResources().getColor(R.color.orange));
			tab_part.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tab_part:
			car_container.setVisibility(View.GONE);
			second_partlv.setVisibility(View.VISIBLE);
			tab_car.setTextColor(getResources().getColor(R.color.black));
			tab_part.setTextColor(getResources().getColor(R.color.orange));
			break;
		}
	}
}
