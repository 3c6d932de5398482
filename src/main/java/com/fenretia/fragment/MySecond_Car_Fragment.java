/*
 * Loads the signed-in user's own second-hand car listings into a list. onCreateView inflates the
 * view, starts a frame animation on a loading image and posts the stored username to the server.
 * The OkHttp callback parses the reply on a worker thread and hands the outcome to the main-thread
 * handler, which fills the list or only stops the animation. Tapping a row opens the detail screen
 * for that listing's id.
 */
package com.fenretia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Second_car_detail;
import com.fenretia.adapter.Second_car_adapter;
import com.fenretia.model.Second_car;
import com.fenretia.model.Url;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二手车
 * 
 */
public class MySecond_Car_Fragment extends Fragment {

	/**
	 * Holds the parsed reply. It is written on the network thread before message 1 is sent, then
	 * read on the main thread by the handler and the row click listener.
	 */
	Second_car sc;
	ListView lv;
	View view;
	AnimationDrawable animationDrawable;
	private JSONObject jo = new JSONObject();
	private SharedPreferences sp;
	private Second_car_adapter sca;
	private ImageView jiasi;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Built on the main thread, so handleMessage runs there. Message 1 means sc holds parsed data;
	 * message 2 means no data (false status, failed request or unreadable body). Both stop the
	 * loading animation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sca = new Second_car_adapter(getActivity(), sc);
				lv.setAdapter(sca);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view = inflater.inflate(R.layout.second_car_fragment, container, false);
		initView();

		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// This must run after initView, which assigns jiasi. The cast holds only if
		// refresh_refreshing is an animation-list drawable.
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getSecondCar();

		return view;

	}

	// 获取后台传过来的二手汽车数据
	private void getSecondCar() {
		// The username comes from the "xccm" preferences. If none was saved, an empty string is
		// posted.
		sp = getActivity().getSharedPreferences("xccm", Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		RequestBody formBody = new FormEncodingBuilder().add("username", username)
				.build();

		Request request = new Request.Builder().url(Url.mySecondCar)
				.post(formBody).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				String htmlStr = arg0.body().string();
				Gson gson = new Gson();

				try {
					jo = new JSONObject(htmlStr);
					// A missing or non-boolean "status" throws JSONException. In that case
					// message 2 is sent so the animation stops.
					if (jo.getBoolean("status")) {
						// Gson maps the same text onto Second_car, so that class's fields must
						// match the reply's JSON keys.
						sc = gson.fromJson(htmlStr, Second_car.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private void initView() {
		lv = (ListView) view.findViewById(R.id.second_carlv);
		jiasi = (ImageView) view.findViewById(R.id.jiasi);
		// 点击某个二手车商品进入二手车详情界面
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Second_car_detail.class);
				// Row position indexes sc.getInfor() directly, so the adapter must list items in
				// that order. Rows exist only after message 1, by which time sc is set.
				intent.putExtra("good_id", sc.getInfor().get(position).getId());
				startActivity(intent);
			}

		});
	}
}
