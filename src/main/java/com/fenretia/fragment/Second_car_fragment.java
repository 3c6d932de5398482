/*
 * Shows the public list of second-hand cars, fetched with a plain GET. A spinning loading image
 * runs while each request is in flight. The OkHttp callback parses the reply on a worker thread
 * and posts message 1 or 2 to the main-thread handler, which fills the list or simply hides the
 * image. The fetch runs from onCreateView and again from every onResume, so the list reloads
 * whenever the fragment comes back into view. Tapping a row opens the car detail screen for that
 * entry's id.
 */
package com.fenretia.fragment;

import android.content.Intent;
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
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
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
 * 二手车展示界面
 * 
 */
public class Second_car_fragment extends Fragment {
	/**
	 * Holds the latest parsed reply. It is replaced on each reload from the network thread and
	 * read on the main thread.
	 */
	Second_car sc;
	ListView lv;
	View view;
	AnimationDrawable animationDrawable;
	private JSONObject jo = new JSONObject();
	private Second_car_adapter sca;
	private ImageView jiasi;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Created on the main thread, so results from the network thread reach the views here. Message
	 * 1 carries data in sc; message 2 means no data (false status or failed request). Both hide the loading image.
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
		// This must follow initView, which assigns jiasi. The cast needs refresh_refreshing to be
		// an animation-list drawable.
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getSecondCar();

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		jiasi.setVisibility(View.VISIBLE);
		animationDrawable.start();
		getSecondCar();
	}

	// 获取后台传过来的二手汽车数据
	private void getSecondCar() {

		// There is no request body or username here. Unlike the user's own list, this endpoint is
		// fetched with a GET.
		Request request = new Request.Builder().url(Url.second_car).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				arg1.printStackTrace();
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				String htmlStr = arg0.body().string();
				Gson gson = new Gson();

				try {
					jo = new JSONObject(htmlStr);
					// A missing or non-boolean "status" throws. The catch sends message 2, so the
					// loading image is hidden.
					if (jo.getBoolean("status")) {
						// sc is assigned before message 1 is queued, so the handler builds the
						// adapter from the new data.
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
				// Position indexes sc.getInfor() directly, so the adapter must show entries in
				// that list's order.
				intent.putExtra("good_id", sc.getInfor().get(position).getId());
				startActivity(intent);
			}

		});
	}
}
