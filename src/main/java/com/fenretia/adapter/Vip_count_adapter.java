/*
 * Fetches the member list once, on a thread the constructor starts, and parses it with Gson into a
 * UserBean that it passes to the handler, which stores it and refreshes the list. Until then
 * getCount is zero. Each row reuses or inflates an item_user view and fills it from the
 * client_result entry at the same position.
 */
package com.fenretia.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.model.UserBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP专享的会员列表: the adapter loads its rows itself (Url.vip_count) and shows each member's
 * nickname and phone. It is built on the main thread, where its handler then runs.
 */
public class Vip_count_adapter extends BaseAdapter {
	/**
	 * Null until the response has been handled; getCount relies on that null to report an empty
	 * list.
	 */
	UserBean ub;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Only what 1 is handled. ub is assigned here rather than on the worker thread, so getCount
	 * and getView read it on the same thread that calls notifyDataSetChanged.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ub = (UserBean) msg.obj;
				notifyDataSetChanged();
				break;
			}
		}
	};

	public Vip_count_adapter() {
		super();
		// The request has no body, so it is sent as a GET.
		final Request request = new Request.Builder().url(Url.vip_count).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// On an HTTP error the body is closed and the IOException goes to the outer
					// catch, which only logs it, so the list stays empty.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					String json = response.body().string();
					// The body is parsed twice: once as a JSONObject to read status, then by Gson
					// into UserBean. A false status or malformed JSON posts nothing.
					try {
						jo = new JSONObject(json);
						if (jo.getBoolean("status")) {
							hander.obtainMessage(1, new Gson().fromJson(json, UserBean.class)).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public int getCount() {
		return ub == null ? 0 : ub.getInfor().getClient_result().size();
	}

	@Override
	public Object getItem(int position) {
		return ub.getInfor().getClient_result().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListView hands back an old row for reuse when it has one, so the layout is inflated
		// only for new rows.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_user, null);
		}
		((TextView) convertView.findViewById(R.id.username))
				.setText(ub.getInfor().getClient_result().get(position).getNickname());
		((TextView) convertView.findViewById(R.id.user_phone))
				.setText(ub.getInfor().getClient_result().get(position).getUsername());
		return convertView;
	}
}
