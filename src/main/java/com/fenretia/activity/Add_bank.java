/*
 * Checks that all three fields are filled and the network is up, then posts them with the stored
 * username on a new thread. The reply's status and msg are shown on the UI thread, and only a true
 * status closes the screen. A failed request or unreadable reply shows a fixed failure toast
 * instead.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡: holder, bank and card number, saved for the username in the "xccm" preferences.
 */
public class Add_bank extends Activity implements View.OnClickListener {
	private ImageView back;
	private EditText bank_user, bank_type, bank_num;
	private TextView add_btn;
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Reassigned by the worker thread with each reply.
	 */
	private JSONObject jo = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(Add_bank.this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_add_bank);
		back = (ImageView) findViewById(R.id.back);
		bank_user = (EditText) findViewById(R.id.bank_user);
		bank_type = (EditText) findViewById(R.id.bank_type);
		bank_num = (EditText) findViewById(R.id.bank_num);
		add_btn = (TextView) findViewById(R.id.add_btn);
		back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_btn:
			String name = bank_user.getText().toString().trim();
			String type = bank_type.getText().toString().trim();
			String num = bank_num.getText().toString().trim();
			// The text is trimmed first, so a field of only spaces counts as empty.
			if (name.length() > 0 && type.length() > 0 && num.length() > 0) {
				addBank(name, type, num);
			} else {
				Toast.makeText(Add_bank.this, "请填写完整的银行卡信息", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void addBank(String name, String type, String num) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// A missing preferences entry is sent as an empty username.
			String username = getSharedPreferences("xccm", MODE_PRIVATE).getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username", username).add("name", name)
					.add("band_type", type).add("band_num", num).build();
			final Request request = new Request.Builder().url(Url.bank_add).post(formBody).build();
			// Android forbids network calls on the main thread, so the blocking execute runs on
			// its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							// Closing the body releases the connection before the thrown
							// IOException reaches the failure toast below.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							final boolean b = jo.getBoolean("status");
							final String text = jo.getString("msg");
							// Toasts and finish must run on the UI thread; b and text are final
							// copies for the inner runnable.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Add_bank.this, text, Toast.LENGTH_SHORT).show();
									// A false status leaves the form open with its entries for
									// another try.
									if (b) {
										finish();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							showFailure();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showFailure();
					}
				}
			}).start();
		} else {
			Toast.makeText(Add_bank.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the worker thread, so it posts the toast to the UI thread.
	 */
	private void showFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Add_bank.this, "添加失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
