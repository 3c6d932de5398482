/*
 * Runs the first registration step: it sends a verification code to a phone number and checks what
 * the user types before moving on to the password screen. Requesting the code posts the number on
 * a worker thread and starts a TimeCount on the code button. The code and phone number in the
 * reply are kept in fields. The next button compares the typed code against them locally and, if
 * both match, opens Registe_SurePass with the number.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.GetYanZM;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;
import com.fenretia.util.TimeCount;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Registe extends Activity implements View.OnClickListener {
	private EditText registe_num;
	private EditText yanzhengma;
	private Button getYanZheng;
	private Button next;
	private ImageView backToLogin;
	private CheckBox agree;
	private TextView registeBook;
	private TimeCount time;
	/**
	 * num holds the number at the moment the code was requested. fw_yzm and fw_phone hold the code
	 * and phone from the server reply, and they stay empty until a request succeeds.
	 */
	String num = "";
	String fw_yzm = "";
	String fw_phone = "";
	/**
	 * One Intent is reused for both the back navigation and the move to the next screen.
	 */
	Intent intent = new Intent();
	GetYanZM getyanzm;
	OkHttpClient client = new OkHttpClient();
	JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.acitivity_registe);

		initView();
		// TimeCount is constructed with 60000 and 1000 and tied to the code button. It is started
		// when a request begins and reset if the request fails.
		time = new TimeCount(60000, 1000, getYanZheng);
		getYanZheng.setOnClickListener(this);
		next.setOnClickListener(this);
		backToLogin.setOnClickListener(this);
	}

	private void initView() {
		registe_num = (EditText) findViewById(R.id.registe_num);
		yanzhengma = (EditText) findViewById(R.id.registe_yanzhen);
		getYanZheng = (Button) findViewById(R.id.getYanZheng);
		next = (Button) findViewById(R.id.next);
		backToLogin = (ImageView) findViewById(R.id.backToLogin);
		agree = (CheckBox) findViewById(R.id.agree);
		registeBook = (TextView) findViewById(R.id.registeBook);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToLogin:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.getYanZheng:
			num = registe_num.getText().toString().trim();
			// A number shorter than 11 characters is rejected; for example, a 10-digit entry gets
			// the toast and sends nothing. Longer entries pass this check.
			if (!(num.length() >= 11) || num.isEmpty()) {
				Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
			} else {
				boolean isNet = InternetUtil.isNetworkConnected(this);
				if (isNet) {
					RequestBody formBody = new FormEncodingBuilder().add("phone", num).build();
					final Request request = new Request.Builder()
							.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/phone_send")
							.post(formBody).build();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The timer starts as soon as the request begins, before any reply
							// arrives.
							time.start();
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
										Gson gson = new Gson();
										getyanzm = gson.fromJson(msg, GetYanZM.class);
										// Kept for the comparison made in the next-button branch.
										fw_yzm = getyanzm.getInfor().getYzm();
										fw_phone = getyanzm.getInfor().getPhone();
										handler.sendEmptyMessage(1);
									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												try {
													Toast.makeText(Registe.this, jo.getString("msg"), Toast.LENGTH_SHORT)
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

							} catch (IOException e) {
								e.printStackTrace();
								// The timer is cancelled and then onFinish is called directly, so
								// the button is restored right away instead of waiting for the
								// countdown to run out.
								runOnUiThread(new Runnable() {
									public void run() {
										time.cancel();
										time.onFinish();
										Toast.makeText(Registe.this, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				} else {
					Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.next:
			String yzm = yanzhengma.getText().toString().trim();
			if (yzm.isEmpty() || yzm.length() <= 0) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!agree.isChecked()) {
				Toast.makeText(this, "请先同意注册协议", Toast.LENGTH_SHORT).show();
			} else {
				// The code is only accepted for the number it was sent to. Because num is reread
				// only when a code is requested, edits made to the field afterwards are not seen
				// here.
				if (fw_phone.equals(num)) {
					if (fw_yzm.equals(yzm)) {
						intent.setClass(this, Registe_SurePass.class);
						intent.putExtra("num", num);
						startActivity(intent);
					} else {
						Toast.makeText(this, "验证码错误，请核对", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "验证码错误，请核对", Toast.LENGTH_SHORT).show();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Message 1 shows the server's message after a code was sent.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Registe.this, getyanzm.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
