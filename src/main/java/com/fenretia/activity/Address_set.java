/*
 * Loads the addresses for the client_id stored in the xccm preferences and lets the user add one
 * from the form. Both requests go through send, which posts from a worker thread and sends the
 * handler its what code on a true status. Code 1 rebinds the list to the addresses just parsed
 * into al, and code 2 clears the form and calls getAddress so the list is fetched again. A false
 * status toasts the server's msg; network or JSON failures are only printed, so the screen stays
 * unchanged.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.fenretia.adapter.Address_Adapter;
import com.fenretia.model.Address_list;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Address_set
 * 
 * 功能描述：收货地址管理（列表、新增、编辑、设为默认、删除）
 * 
 *************************************************************/
public class Address_set extends Activity implements View.OnClickListener {
	private ListView list;
	private ImageView back;
	private EditText shouhuo_name, shouhuo_tel, more_adderss;
	private TextView select_address_tv;
	private TextView save;
	/**
	 * Read once in onCreate. Every list and add request sends it, as an empty string when none is
	 * stored.
	 */
	private String client_id;
	/**
	 * Set by the worker before message 1 is sent, so case 1 binds the list just read.
	 */
	Address_list al;
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Replaced by the worker with each reply. The false-status toast reads msg from it when its
	 * runnable runs.
	 */
	private JSONObject jo = new JSONObject();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.setAdapter(new Address_Adapter(Address_set.this, al, client_id, list));
				break;
			case 2:
				Toast.makeText(Address_set.this, "添加成功", Toast.LENGTH_SHORT).show();
				shouhuo_name.setText("");
				shouhuo_tel.setText("");
				select_address_tv.setText("");
				more_adderss.setText("");
				// Reloads so the list shows the address just added.
				getAddress();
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
		setContentView(R.layout.activity_address_set);
		client_id = getSharedPreferences("xccm", Context.MODE_PRIVATE).getString("client_id", "");
		list = (ListView) findViewById(R.id.address_list);
		back = (ImageView) findViewById(R.id.back);
		shouhuo_name = (EditText) findViewById(R.id.add_shouhuo_name);
		shouhuo_tel = (EditText) findViewById(R.id.add_shouhuo_tel);
		select_address_tv = (TextView) findViewById(R.id.select_address_tv);
		more_adderss = (EditText) findViewById(R.id.add_content);
		save = (TextView) findViewById(R.id.add_address);
		back.setOnClickListener(this);
		select_address_tv.setOnClickListener(this);
		save.setOnClickListener(this);
		getAddress();
	}

	private void getAddress() {
		// what 1 makes send parse the reply into al before notifying the handler.
		send(new FormEncodingBuilder().add("client_id", client_id).build(), Url.address_list, 1);
	}

	private void addAddress() {
		RequestBody formBody = new FormEncodingBuilder()
				.add("client_id", client_id)
				.add("name", shouhuo_name.getText().toString().trim())
				.add("mobile", shouhuo_tel.getText().toString().trim())
				.add("address", select_address_tv.getText().toString().trim())
				.add("address_detail", more_adderss.getText().toString().trim())
				.build();
		send(formBody, "http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Person/add_address", 2);
	}

	/** Posts the form; a true status sends the handler message what (1 with the list read), a false one shows msg. */
	private void send(RequestBody formBody, String url, final int what) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			final Request request = new Request.Builder().url(url).post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							if (jo.getBoolean("status")) {
								if (what == 1) {
									// Only the list reply is parsed into Address_list; the add
									// reply needs only its status.
									al = new Gson().fromJson(msg, Address_list.class);
								}
								// Goes to the handler created on the UI thread, where the views
								// are touched.
								handler.sendEmptyMessage(what);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(Address_set.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_address_tv:
			ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(Address_set.this);
			// The picker's starting selection. The text changes only when the listener below fires
			// with the user's choice.
			mChangeAddressPopwindow.setAddress("广东", "深圳", "福田区");
			mChangeAddressPopwindow.showAtLocation(select_address_tv, Gravity.BOTTOM, 0, 0);
			mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
				@Override
				public void onClick(String province, String city, String area) {
					// Province, city and area are joined with no separator; this text is the
					// address field sent on add.
					select_address_tv.setText(province + city + area);
				}
			});
			break;
		case R.id.add_address:
			// All four fields must be non-empty before the add request is built.
			if (shouhuo_name.getText().toString().length() > 0 && shouhuo_tel.getText().toString().length() > 0
					&& select_address_tv.getText().toString().length() > 0
					&& more_adderss.getText().toString().length() > 0) {
				addAddress();
			} else {
				Toast.makeText(Address_set.this, "请正确填写所有信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
