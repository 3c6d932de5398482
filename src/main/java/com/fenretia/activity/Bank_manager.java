/*
 * Lists the bank cards of the user named in preferences and lets them delete one. onCreate binds
 * the views and posts that username to the card-list endpoint on a worker thread; a reply whose
 * status is true is parsed into bc and shown through message 1. Tapping a row opens a bottom popup
 * whose delete button posts that card's id. A successful reply carries the updated card list,
 * which replaces bc, closes the popup and rebuilds the list, while a false status shows the
 * server's "msg" in a toast. The list is loaded only in onCreate, so returning from Add_bank does
 * not reload it.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class Bank_manager extends Activity implements View.OnClickListener{
	private ListView lv;
	private ImageView back;
	// 创建OkHttpClient对象
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Last parsed reply, assigned on the worker threads; the failure toasts read its "msg" later
	 * on the main thread.
	 */
	private JSONObject jo = new JSONObject();
	/**
	 * Card list from the last successful reply; list positions index into bc.getInfor(), so
	 * delete_card depends on bc matching what the list shows.
	 */
	BankCard bc;
	private SharedPreferences sp;
	private Select_bank_adapter sba;
	private ImageView add_bank;
	// PopupWindow对象
	private PopupWindow mPopWindow;
	/**
	 * Runs on the main thread; message 1 rebuilds the adapter from bc after either a load or a
	 * delete.
	 */
	Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sba = new Select_bank_adapter(Bank_manager.this, bc);
				lv.setAdapter(sba);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//改变状态栏的颜色
		StatusBarCompat.compat(Bank_manager.this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_bank_manager);
		initView();
		//获取银行卡列表
		getBankkCard();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is passed on so the popup's delete button knows which card in
				// bc to remove.
				showPopup(position);
			}
		});

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_mybank);
		back = (ImageView) findViewById(R.id.back);
		add_bank = (ImageView) findViewById(R.id.add_bank);
		add_bank.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_bank:
			Intent intent = new Intent(Bank_manager.this, Add_bank.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * position is final so the delete listener can use it; each tap builds a new popup and
	 * overwrites mPopWindow, which the delete worker later dismisses.
	 */
	private void showPopup(final int position) {
		// 加载布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.delete_bank_popup, null);
		// 实例化一个PopupWindow
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		TextView delete_bank = (TextView) contentView.findViewById(R.id.delete_bank);
		TextView cancle=(TextView)contentView.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
			}
		});
		delete_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				delete_card(position);
			}
		});
		// A freshly inflated copy of the screen layout serves only as the anchor view for
		// showAtLocation.
		View rootview = LayoutInflater.from(Bank_manager.this).inflate(R.layout.activity_bank_manager, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}


	private void delete_card(int position) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// The card id is read from bc on the main thread, before the worker starts.
			RequestBody formBody = new FormEncodingBuilder()
					.add("id", bc.getInfor().get(position).getId())
					.build();
			final Request request = new Request.Builder().url(Url.delete_card).post(formBody).build();
			// 请求加入调度
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							Boolean b = jo.getBoolean("status");
							if (b) {
								Gson gson = new Gson();
								// The delete reply is parsed as a BankCard, the same shape as the
								// list reply, so it replaces the whole list rather than removing
								// one row locally.
								bc = gson.fromJson(msg, BankCard.class);
								// Both the dismiss runnable and message 1 go to the main looper in
								// this order, so the popup closes before the list is rebuilt.
								hander.post(new Runnable() {

									@Override
									public void run() {
										mPopWindow.dismiss();
									}
								});
								hander.sendEmptyMessage(1);
							} else {
								// On a false status the popup stays open and bc is unchanged.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(Bank_manager.this, jo.getString("msg"), Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (IOException e1) {
						// Network failures and non-2xx replies are only printed; the popup stays
						// open with no message.
						e1.printStackTrace();
					}

				}
			}).start();

		} else {
			Toast.makeText(Bank_manager.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cards are fetched by the username stored in the "xccm" preferences.
	 */
	private void getBankkCard() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			sp = getSharedPreferences("xccm", MODE_PRIVATE);
			// With no stored username the default "" is sent.
			String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder()
					.add("username", username)
					.build();
			final Request request = new Request.Builder().url(Url.bank_list).post(formBody).build();
			// 请求加入调度
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							Boolean b = jo.getBoolean("status");
							if (b) {
								Gson gson = new Gson();
								// bc is replaced before the message is sent, so the handler sees
								// the new list.
								bc = gson.fromJson(msg, BankCard.class);
								hander.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(Bank_manager.this, jo.getString("msg"), Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		} else {
			Toast.makeText(Bank_manager.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
}
