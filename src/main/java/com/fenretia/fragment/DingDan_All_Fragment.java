/*
 * Loads the current user's orders of order_type "100" from Url.search_order and lists them with
 * All_dingdan_adapter. onCreateView inflates the layout, starts the spinner animation and calls
 * getAllDingDan, which posts the form on a worker thread. The worker keeps the Gson-parsed reply
 * in ad and sends handler one code: 1 for a true status, 2 for a false one, 3 for any failure. In
 * handleMessage the fragment builds the adapter, shows the no-orders image or a toast, and for
 * each of those three codes stops and hides the spinner.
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
import com.fenretia.adapter.All_dingdan_adapter;
import com.fenretia.model.All_dingdan;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDan_All_Fragment extends Fragment{
	private View view;
	private ListView lv_all_dingdan;
	private OkHttpClient client = new OkHttpClient();
	private All_dingdan_adapter ada;
	/**
	 * Replaced by each parsed reply; it is used only on the worker thread to read "status".
	 */
	private JSONObject jo = new JSONObject();
	/**
	 * Written on the worker thread before message 1 is sent, and read by the handler only for that
	 * message.
	 */
	All_dingdan ad;
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	/**
	 * Made visible only by message 2, when the server answers with a false status.
	 */
	ImageView nondd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view = inflater.inflate(R.layout.fragment_dingdan, 
		container, false); 
		lv_all_dingdan =(ListView) view.findViewById(R.id.dingdan_lv);
		jiasi =(ImageView) view.findViewById(R.id.jiasi);
		nondd =(ImageView) view.findViewById(R.id.nonedd);
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		// The cast holds only while R.drawable.refresh_refreshing is an animation-list. The
		// spinner runs until the handler gets message 1, 2 or 3.
		animationDrawable= (AnimationDrawable) jiasi.getDrawable();
		animationDrawable.start();
		getAllDingDan();
		return view; 
		}
	/**
	 * The request runs on a new thread because OkHttp's execute() blocks. Results reach the views
	 * only through handler. On an HTTP error, an IOException or a reply without a boolean
	 * "status", message 3 stops the spinner and shows a toast.
	 */
	private void getAllDingDan() {
		boolean isNet = InternetUtil.isNetworkConnected(getActivity());
		// Without a connection no request starts: a toast shows, the spinner stops and hides, and
		// nondd stays as it is.
		if(isNet == true){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestBody formBody = new FormEncodingBuilder()
					.add("client_id",User.id)
					.add("order_type","100")
					.build();
					Request request = new Request.Builder()
					.url(Url.search_order)
					.post(formBody)
					.build();
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes its body and is thrown into the outer catch, so
						// it ends in message 3 just like a network failure.
						if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							boolean success = jo.getBoolean("status");
		                  	if(success==true){
		                  		Gson gson = new Gson();
		                  		// Gson parses the same text a second time, into the typed model
		                  		// that the adapter reads.
		                  		ad = gson.fromJson(msg, All_dingdan.class);
		                  		handler.sendEmptyMessage(1);
		                  	}else{
		                  		handler.sendEmptyMessage(2);
		                  	}
						} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
						}
						}catch (IOException e){
						e.printStackTrace();
						handler.sendEmptyMessage(3);
						}
				}
			}).start();
		}else{
			Toast.makeText(getActivity(), "网络无连接",Toast.LENGTH_SHORT).show();
			animationDrawable.stop();
			jiasi.setVisibility(View.GONE);
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment. The
	 * worker only sends codes, and every view change happens here.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1:
				// A null or empty list sets no adapter and does not show nondd; only the spinner
				// goes away.
				if(ad.getInfor()!=null&&ad.getInfor().size()>0){
					ada = new All_dingdan_adapter(getActivity(), ad, lv_all_dingdan);
					lv_all_dingdan.setAdapter(ada);
				}
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
				// Case 2 has no break and falls into default, which only breaks.
				case 2:
				nondd.setVisibility(View.VISIBLE);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				default:
				break;
				case 3:
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "加载失败",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	}
