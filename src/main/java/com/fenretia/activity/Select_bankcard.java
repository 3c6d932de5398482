/*
 * Lists the user's bank cards and returns the tapped one to the caller. getBankkCard builds a form
 * POST with the stored username on the main thread and runs it on a worker thread. On a true
 * status it parses the reply into BankCard and signals hander, which attaches the adapter. A
 * tapped row finishes the screen with result code 13, carrying the card's type, number and id.
 * Failures only show toasts.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fenretia.adapter.Select_bank_adapter;
import com.fenretia.model.BankCard;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Select_bankcard
 * 
 * 功能描述：选择银行卡
 * 
 *************************************************************/
public class Select_bankcard extends Activity {
	private ImageView back;
	private ListView lv;
	private Select_bank_adapter sba;
	BankCard bc;
	private TextView add_bank;
	private SharedPreferences sp;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	// 更新主线程界面：
		Handler hander = new Handler() {
			// 然后重写handlerMessage方法 ：
			@Override
			public void handleMessage(Message msg) {
				// Message 1 is sent only after the parsed reply has been stored, so the adapter
				// built here sees the finished data. Touching the ListView requires handling this
				// on the main thread.
				switch (msg.what) {
				case 1:
					// 其中即可进行修改UI操作
				sba = new Select_bank_adapter(Select_bankcard.this, bc);
				lv.setAdapter(sba);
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
		setContentView(R.layout.activity_select_bankcard);
		lv = (ListView) findViewById(R.id.lv_select_bank);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The list is fetched only here, so cards added through Add_bank appear only after this
		// screen is created again.
		getBankkCard();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes the parsed list directly. No adapter is set until the first
				// reply arrives, so no row can be tapped before then.
				intent.putExtra("type", bc.getInfor().get(position).getBand_type());
				intent.putExtra("num", bc.getInfor().get(position).getBand_num());
				intent.putExtra("id", bc.getInfor().get(position).getId());
				setResult(13, intent);
				finish();
			}
		});
		add_bank = (TextView) findViewById(R.id.add_bank);
		add_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Select_bankcard.this, Add_bank.class);
				// Add_bank is started on top of this screen without finishing it.
				startActivity(intent);
			}
		});
	}

	private void getBankkCard() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// The username comes from the "xccm" preferences, and a missing value is sent as an
			// empty string. The request is built here and captured as final for the worker.
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			final String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username", username).build();
			final Request request = new Request.Builder().url(Url.bank_list).post(formBody)
					.build();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if(!response.isSuccessful()){
							// A non-2xx reply goes to the IOException handler below, which logs
							// it and shows a message.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// A false status is reported to the user as having no cards, not as an
							// error.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								bc = gson.fromJson(msg, BankCard.class);
								hander.sendEmptyMessage(1);
							}else {
								// Toast 只能在主线程显示
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Select_bankcard.this, "无银行卡", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException e) {
							// Malformed JSON, or a missing status field, gets the same failure
							// toast as a network error.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Select_bankcard.this, "获取银行卡失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Select_bankcard.this, "获取银行卡失败", Toast.LENGTH_SHORT).show();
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
}
