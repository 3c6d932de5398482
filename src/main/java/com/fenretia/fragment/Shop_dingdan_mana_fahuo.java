/*
 * Shows a loading animation while it POSTs the shop's id with status "1" to Url.shop_order on a
 * worker thread. The parsed All_dingdan goes into ad, and the handler, on the main thread, sets
 * the list adapter when there is at least one order. No network, a false status, and each caught
 * HTTP or JSON error send message 2. The handler stops the animation on any message.
 */
package com.fenretia.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货: the shop's paid orders waiting to be shipped (Url.shop_order, status "1"), listed with
 * DingDan_mana_fahuo_adapter, whose button ships one. The first tab of Shop_dingdan_manager.
 */
public class Shop_dingdan_mana_fahuo extends Fragment {
	private ListView manager_fahuo;
	private ImageView jiasi;
	private OkHttpClient mOkHttpClient = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	AnimationDrawable animationDrawable;
	All_dingdan ad;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ad is read only for message 1. Message 2, or an empty or missing infor list, leaves
			// the list without an adapter.
			if (msg.what == 1 && ad.getInfor() != null && ad.getInfor().size() > 0) {
				manager_fahuo.setAdapter(new DingDan_mana_fahuo_adapter(getActivity(), ad, manager_fahuo));
			}
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_fahuo, container, false);
		manager_fahuo = (ListView) view.findViewById(R.id.manager_fahuo);
		jiasi = (ImageView) view.findViewById(R.id.jiasi);
		// The resource has to be an AnimationDrawable for the cast. The animation starts before
		// the request, so it runs while the request is pending.
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getFahuo();
		return view;
	}

	private void getFahuo() {
		if (!InternetUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			// Sent so the handler stops the animation even though no request was made.
			handler.sendEmptyMessage(2);
			return;
		}
		// The shop id is read from the static User value at the time of the request.
		RequestBody formBody = new FormEncodingBuilder().add("shop_id", User.getShop_id()).add("status", "1").build();
		final Request request = new Request.Builder().url(Url.shop_order).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = mOkHttpClient.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					String msg = response.body().string();
					jo = new JSONObject(msg);
					if (jo.getBoolean("status")) {
						ad = new Gson().fromJson(msg, All_dingdan.class);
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
