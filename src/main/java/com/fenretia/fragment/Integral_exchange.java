/*
 * Requests the points goods from Url.integral_index with a GET as soon as the view is created,
 * using OkHttp's enqueue. The callback runs off the main thread, stores the parsed Integral_good
 * in ig and sends message 1. The handler then builds the list adapter on the main thread, or shows
 * a toast when the call failed.
 */
package com.fenretia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.adapter.Integral_good_adapter;
import com.fenretia.model.Integral_good;
import com.fenretia.model.Url;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分换购: the goods to be had for points, each with its exchange button (Integral_good_adapter).
 */
public class Integral_exchange extends Fragment {
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private ListView lv_integral;
	Integral_good ig;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means ig has been filled, and message 2 means the call failed. The toast
			// is skipped if the fragment has been detached.
			if (msg.what == 1) {
				lv_integral.setAdapter(new Integral_good_adapter(getActivity(), ig));
			} else if (msg.what == 2 && getActivity() != null) {
				Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_integral_exchange, container, false);
		lv_integral = (ListView) view.findViewById(R.id.lv_integral);
		getGoods();
		return view;
	}

	private void getGoods() {
		Request request = new Request.Builder().url(Url.integral_index).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// onResponse is called for any HTTP status, so an error body also reaches the JSON
				// parse. A false status or an unparsable body sends nothing, and no toast appears.
				String htmlStr = response.body().string();
				try {
					if (new JSONObject(htmlStr).getBoolean("status")) {
						ig = new Gson().fromJson(htmlStr, Integral_good.class);
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
