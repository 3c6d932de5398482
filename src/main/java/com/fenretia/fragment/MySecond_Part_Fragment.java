/*
 * Loads the signed-in user's own second-hand part listings into a list. The username from the
 * "xccm" preferences is posted to the server. The OkHttp callback parses the reply off the main
 * thread and signals the handler, which attaches an adapter on success or shows a short toast when
 * the request fails. Tapping a row opens the part detail screen with that listing's id.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Second_part_detail;
import com.fenretia.adapter.Second__part_Adapter;
import com.fenretia.model.Second_part;
import com.fenretia.model.Url;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二手配件
 *
 */
public class MySecond_Part_Fragment extends Fragment{

	/**
	 * Filled from the reply on the network thread and read by the handler and row clicks on the
	 * main thread. This field is the model, while spf holds the preferences.
	 */
	Second_part sp;
	ListView lv;
	View view;
	private JSONObject jo=new JSONObject();
	private Second__part_Adapter spa;
	private SharedPreferences spf;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Created on the main thread, so the adapter and toast work here runs on the UI thread even
	 * though messages come from OkHttp's worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				spa=new Second__part_Adapter(getActivity(), sp);
				lv.setAdapter(spa);
				break;	
			case 2:
				// The reply can arrive after the fragment has left its activity. getActivity()
				// then returns null and no toast can be built.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view=inflater.inflate(R.layout.fragment_second_part, container,false);
		initView();


		getSecondPart();





		
		return view;
	}

	// 获取后台传过来的二手配件数据
	private void getSecondPart()
	{
		spf =this.getActivity().getSharedPreferences("xccm", this.getActivity().MODE_PRIVATE);
		String username=spf.getString("username","");
		RequestBody formBody=new FormEncodingBuilder().add("username", username).build();

		Request request=new Request.Builder().url(Url.mySecondPart).post(formBody).build();

		Call call=mOkHttpClient.newCall(request);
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
					jo=new JSONObject(htmlStr);
					// A true status makes Gson parse the same text into Second_part before message
					// 1 is sent, so sp is already set when the handler reads it.
					if(jo.getBoolean("status"))
					{
						sp = gson.fromJson(htmlStr, Second_part.class);	
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView(){
		lv = (ListView) view.findViewById(R.id.second_partlv);

		//点击某个二手配件商品进入二手配件详情界面
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent(getActivity(), Second_part_detail.class);
				// Position indexes sp.getInfor() directly, and rows appear only after message 1
				// has set sp.
				intent.putExtra("good_id", sp.getInfor().get(position).getId());
				startActivity(intent);
			}
		});

	}

}
