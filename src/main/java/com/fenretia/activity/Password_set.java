/*
 * Lets the user change their password. The form is checked on the main thread. A background thread
 * then posts User.username with the old and new passwords to a server endpoint and parses the JSON
 * reply. A true "status" goes to the Handler as message 1, which opens LoginActivity and closes
 * this screen. Otherwise the reply's "msg" text, or a fixed failure text, is shown as a toast
 * through runOnUiThread.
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
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class Password_set extends Activity implements View.OnClickListener {

	private ImageView back;
	private EditText old_pass,new_pass,new_again_pass;
	private Button  sure_set;
	/**
	 * One client shared by every submit; each tap on the confirm button starts its own request
	 * thread.
	 */
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Holds the last parsed reply. The background thread assigns it before posting the runnable
	 * that reads its "msg" on the main thread.
	 */
	JSONObject jo = new JSONObject();
	/**
	 * Created while the activity is constructed, so its messages run on the main thread; only
	 * message 1 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(Password_set.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(Password_set.this, LoginActivity.class);
				startActivity(intent);
				finish();
				
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_password_set);
		intview();
		// Attached after intview, because the view fields stay null until it has looked them up.
		back.setOnClickListener(this);
		sure_set.setOnClickListener(this);
	}

	private void intview() {
		back = (ImageView) findViewById(R.id.set_backToset);
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		new_again_pass = (EditText) findViewById(R.id.new_again_pass);
		sure_set = (Button) findViewById(R.id.sure_set);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back opens the settings screen explicitly and finishes this one.
		case R.id.set_backToset:
			Intent intent = new Intent();
			intent.setClass(Password_set.this, Me_Set_Activity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.sure_set:
			// The old password is sent as typed, while both new entries are trimmed before being
			// checked and sent.
			final String old_passs =old_pass.getText().toString();
			final String new_passs = new_pass.getText().toString().trim();
			final String new_again_passs = new_again_pass.getText().toString().trim();
			// Checks run in this order: at least six characters after trimming, both new entries
			// equal, then a network connection. The first check that fails shows its own toast,
			// and nothing is sent.
			if(new_passs.length()>=6){
				if(new_passs.equals(new_again_passs)){
					boolean isNet = InternetUtil.isNetworkConnected(Password_set.this);
					if(isNet==true){
						//在这接口请求
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 请求接口
								RequestBody formBody = new FormEncodingBuilder()
										.add("username",User.username)
										.add("password", old_passs)
										.add("new_passwd", new_passs)
										.add("re_passwd", new_again_passs)
										.build();
								Request request = new Request.Builder()
										.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/modify_password")
										.post(formBody)
										.build();
								try {
									Response response = client.newCall(request).execute();
									// A reply outside the 2xx range has its body closed and
									// becomes an IOException. It then ends in the same failure
									// toast as a connection error.
									if (!response.isSuccessful()) {
										response.body().close();
										throw new IOException("Unexpected code " + response);
									}
									String msg = response.body().string();
									try {
										jo = new JSONObject(msg);
										// A missing or non-boolean "status" throws JSONException,
										// which leads to the failure toast below.
										if (jo.getBoolean("status")) {
											handler.sendEmptyMessage(1);
										}else{
											// 没有正常执行
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													try {
														Toast.makeText(Password_set.this,jo.getString("msg"), Toast.LENGTH_SHORT).show();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(Password_set.this, "修改失败", Toast.LENGTH_SHORT).show();
											}
										});
									}
								} catch (IOException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(Password_set.this, "修改失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					}else{
						Toast.makeText(Password_set.this, "网络无连接", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(Password_set.this, "两个新密码不一致", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Password_set.this, "密码太少不安全哦", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
