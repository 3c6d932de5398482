/*
 * Shows the addresses stored for the logged-in client and hands the tapped one back to the caller.
 * getAddress reads client_id from the "xccm" preferences and posts it on a worker thread. On a
 * true status it parses the reply into Address_list and signals the handler, which builds the list
 * adapter and hides the loading spinner started in onCreate. A tapped row is returned with result
 * code 12 as a name, a phone and one joined address string. Leaving by back or through the address
 * manager returns no data.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Select_list_adapter;
import com.fenretia.model.Address_list;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Select_address
 * 
 * 功能描述：选择地址
 * 
 *************************************************************/
public class Select_address extends Activity implements View.OnClickListener {
	/**
	 * client_id is read from the stored login just before the address manager screen is opened.
	 */
	private ListView list;
	private TextView address_manager;
	private ImageView back;
	private ImageView jiasi;
	private SharedPreferences sp;
	String client_id;
	Address_list al;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	AnimationDrawable animationDrawable;
	// 其中，用Handler机制更新主线程界面：
	Handler handler = new Handler() {
		// 然后重写handlerMessage方法 ：
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is sent only after the parsed reply has been stored. This runs on the main
			// thread, so the adapter can be attached and the spinner stopped here.
			switch (msg.what) {
			case 1:
				// 其中即可进行修改UI操作
				Select_list_adapter aa = new Select_list_adapter(
						Select_address.this, al);
				list.setAdapter(aa);
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_select_address);
		initView();
		jiasi.setImageResource(R.drawable.refresh_refreshing);
		animationDrawable = (AnimationDrawable) jiasi
				.getDrawable();
		animationDrawable.start();
		getAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so a first launch fetches twice, and each later resume
		// fetches again. On those later fetches the spinner, which is started only in onCreate, is
		// already stopped and hidden.
		getAddress();
	}

	private void getAddress() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		// Without a connection only a toast appears, and the spinner started in onCreate keeps
		// running.
		if (isNet) {
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			// The id is read on the main thread and captured as final so the worker can use it. A
			// missing value is sent as an empty string.
			final String id = sp.getString("client_id", "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestBody formBody = new FormEncodingBuilder().add(
							"client_id", id).build();
					Request request = new Request.Builder()
							.url(Url.address_list).post(formBody).build();
					Response response = null;
					try {
						response = client.newCall(request).execute();
						// A non-2xx reply is turned into an IOException so it takes the same path
						// as a network failure: the spinner stops and a load-failure toast
						// appears.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// The reply is parsed twice: once as a JSONObject to test status, then
							// by Gson into Address_list for the adapter.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								al = gson.fromJson(msg, Address_list.class);
								handler.sendEmptyMessage(1);
							} else {
								// With a false status the server's msg text is shown. Toasts and
								// view changes must run on the UI thread, hence runOnUiThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											animationDrawable.stop();
											jiasi.setVisibility(View.GONE);
											Toast.makeText(
													Select_address.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or that lacks status, is only logged, and
							// the spinner is not stopped on this path.
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								animationDrawable.stop();
								jiasi.setVisibility(View.GONE);
								Toast.makeText(Select_address.this, "加载失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initView() {
		list = (ListView) findViewById(R.id.address_list);
		address_manager = (TextView) findViewById(R.id.address_manager);
		back = (ImageView) findViewById(R.id.back);
		jiasi = (ImageView) findViewById(R.id.jiasi);
		address_manager.setOnClickListener(this);
		back.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				// position indexes the parsed list directly. The address extra joins address and
				// address_detail with no separator, so "Main St" plus "No. 5" gives "Main StNo.
				// 5".
				mIntent.putExtra("name", al.getInfor().get(position).getName());
				mIntent.putExtra("phone", al.getInfor().get(position)
						.getMobile());
				mIntent.putExtra("address",
						al.getInfor().get(position).getAddress()
								+ al.getInfor().get(position)
										.getAddress_detail());
				// Settlement_activity reads these extras in onActivityResult, where it matches
				// request code 12 and a non-null intent.
				setResult(12, mIntent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult gives the caller a null data intent, which
		// Settlement_activity ignores.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.address_manager:
			// The address manager is opened with the stored client_id. This screen then finishes
			// without a result, so the caller keeps its current address.
			Intent intent = new Intent(this, Address_set.class);
			client_id = getSharedPreferences("xccm", Context.MODE_PRIVATE)
					.getString("client_id", "");
			intent.putExtra("client_id", client_id);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
}
