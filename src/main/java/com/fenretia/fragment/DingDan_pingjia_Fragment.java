/*
 * Lists the current user's orders of order_type "2" from Url.search_order through Pingjia_adatper.
 * getPingjia is called by onCreateView and again by onResume. It posts the form on a worker
 * thread, keeps the Gson-parsed reply in ad and signals handler with code 1, 2 or 3. handleMessage
 * then fills pingjia_lv, shows the no-orders image or a failure toast, and stops and hides the
 * spinner.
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
import com.fenretia.adapter.Pingjia_adatper;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_pingjia_Fragment extends Fragment {
	View view;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	/**
	 * Filled on the worker thread before message 1 and read only when the handler gets that code.
	 */
	All_dingdan ad;
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	ImageView nondd;
	private Pingjia_adatper pja;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view = inflater.inflate(R.layout.fragment_pingjia, container, false);
		jiasi = (ImageView) view.findViewById(R.id.jiasi);
		nondd = (ImageView) view.findViewById(R.id.nonedd);
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getPingjia();
		return view;
	}
	/**
	 * On first display onResume runs right after onCreateView, so two loads start. A later resume
	 * reloads without restarting the spinner.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getPingjia();
	}
	/**
	 * Same flow as the other order tabs. A failed call or unparsable reply stops the spinner and
	 * shows a short notice.
	 */
	private void getPingjia() {
		boolean isNet = InternetUtil.isNetworkConnected(getActivity());
		// No connection means no request: a toast shows and the spinner stops and hides.
		if (isNet == true) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestBody formBody = new FormEncodingBuilder()
							.add("client_id", User.getId())
							.add("order_type", "2").build();
					Request request = new Request.Builder()
							.url(Url.search_order).post(formBody).build();
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply is closed and thrown, so it reaches message 3 through
						// the outer catch.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							boolean success = jo.getBoolean("status");
							if (success == true) {
								Gson gson = new Gson();
								// The same reply text is parsed again, this time into the typed
								// model.
								ad = gson.fromJson(msg, All_dingdan.class);
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A fresh Pingjia_adatper replaces any earlier one on each message 1. A null or
				// empty list leaves the previous adapter in place and does not show nondd.
				if (ad.getInfor() != null && ad.getInfor().size() > 0) {
					ListView lv = (ListView) view.findViewById(R.id.pingjia_lv);
					pja = new Pingjia_adatper(getActivity(), ad, lv);
					lv.setAdapter(pja);
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 3:
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				// The toast takes its context from the inflated view rather than from
				// getActivity().
				Toast.makeText(view.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
				break;
			// Case 2 falls through into default, which only breaks.
			case 2:
				nondd.setVisibility(View.VISIBLE);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
			default:
				break;
			}
		}
	};
}
