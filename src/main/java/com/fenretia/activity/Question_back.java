/*
 * Sends the typed feedback text, together with the username stored in the "xccm" preferences, as a
 * form POST to Url.feedback on a background thread. The worker saves the reply in jo and sends the
 * handler 1, 2 or 3. The handler shows a toast and closes the screen only on 1.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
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
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈（吐槽）
 */
public class Question_back extends Activity implements View.OnClickListener {
	private ImageView question_back;
	private EditText question_content;
	private Button question_submit;
	OkHttpClient client = new OkHttpClient();
	/**
	 * Set by the worker thread before it sends code 1 or 2. The handler reads it only for those
	 * codes.
	 */
	JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_question_back);
		question_back = (ImageView) findViewById(R.id.question_backToMe);
		question_content = (EditText) findViewById(R.id.question_content);
		question_submit = (Button) findViewById(R.id.question_submit);
		question_back.setOnClickListener(this);
		question_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_backToMe:
			finish();
			break;
		case R.id.question_submit:
			// Declared final so the worker thread can capture it. Text of only spaces counts as
			// empty.
			final String content = question_content.getText().toString().trim();
			if (content.isEmpty()) {
				Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
			} else if (InternetUtil.isNetworkConnected(this)) {
				// If no username is stored, the empty-string default is sent as it is.
				final String username = getSharedPreferences("xccm", Context.MODE_PRIVATE).getString("username", "");
				// The call blocks, so it runs off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						RequestBody formBody = new FormEncodingBuilder()
								.add("username", username)
								.add("content", content)
								.build();
						Request request = new Request.Builder().url(Url.feedback).post(formBody).build();
						try {
							Response response = client.newCall(request).execute();
							// A non-2xx status becomes an IOException and is reported like a
							// network failure, as code 3.
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code " + response);
							}
							jo = new JSONObject(response.body().string());
							// "status" true gives 1 and false gives 2. A missing or non-boolean
							// "status" throws JSONException, which gives 3.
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
			// Code 3 shows fixed text without touching jo. Codes 1 and 2 show the server's "msg",
			// or an empty toast if that key is missing.
			Toast.makeText(Question_back.this, msg.what == 3 ? "提交失败，请稍后重试" : jo.optString("msg"), Toast.LENGTH_SHORT).show();
			if (msg.what == 1)
				finish();
		}
	};
}
