/*
 * Second registration step: the number passed as "num" becomes the username, and the user enters a
 * password twice. After local checks, a form POST runs on a background thread. The worker stores
 * the reply in jo and sends the handler 1, 2 or 3. Only 1 goes on to LoginActivity.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：设置密码
 */
public class Registe_SurePass extends Activity implements View.OnClickListener {
	private EditText registe_password, registe_again_password;
	private Button registe_sure;
	private ImageView registe_back;
	/**
	 * Comes from the "num" extra and is sent as the "username" form field.
	 */
	private String num;
	OkHttpClient client = new OkHttpClient();
	/**
	 * Written by the worker before it sends code 1 or 2. The handler reads it only for those
	 * codes.
	 */
	JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_registe_surepass);
		initView();
		num = getIntent().getStringExtra("num");
		registe_sure.setOnClickListener(this);
		registe_back.setOnClickListener(this);
	}

	private void initView() {
		registe_password = (EditText) findViewById(R.id.registe_password);
		registe_again_password = (EditText) findViewById(R.id.registe_again_password);
		registe_sure = (Button) findViewById(R.id.registe_sure);
		registe_back = (ImageView) findViewById(R.id.registe_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registe_back:
			finish();
			break;
		case R.id.registe_sure:
			final String password = registe_password.getText().toString().trim();
			// Both entries are trimmed, so they compare equal even if one has extra leading or
			// trailing spaces.
			String again = registe_again_password.getText().toString().trim();
			// Checks run in order: length, then match, then network. For example, "12345" is
			// rejected for length even when both entries agree, while "123456" moves on to the
			// match check.
			if (password.length() < 6) {
				Toast.makeText(this, "密码太少，不安全", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(again)) {
				Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
			} else if (InternetUtil.isNetworkConnected(this)) {
				// The blocking execute call must run off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						RequestBody formBody = new FormEncodingBuilder()
								.add("username", num)
								.add("password", password)
								.build();
						Request request = new Request.Builder()
								.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/register")
								.post(formBody)
								.build();
						try {
							Response response = client.newCall(request).execute();
							// A non-2xx status becomes an IOException and is reported as code 3,
							// like a network failure.
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code " + response);
							}
							jo = new JSONObject(response.body().string());
							// "status" true gives 1 and false gives 2. A reply without a boolean
							// "status" throws JSONException and gives 3.
							handler.sendEmptyMessage(jo.getBoolean("status") ? 1 : 2);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			} else {
				Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 returns before jo is read.
			if (msg.what == 3) {
				Toast.makeText(Registe_SurePass.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes 1 and 2 both show the server's "msg". On code 2 the user stays here to try
			// again.
			Toast.makeText(Registe_SurePass.this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
			if (msg.what == 1) {
				Intent intent = new Intent(Registe_SurePass.this, LoginActivity.class);
				// If LoginActivity is already in the task, CLEAR_TOP finishes every activity above
				// it before it is shown. finish() then closes this screen too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};
}
