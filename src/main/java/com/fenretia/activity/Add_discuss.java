/*
 * Validates that the comment is not blank and the network is up. It then posts shop_id, the
 * username held in User and the comment from a worker thread, and toasts the reply's msg on the UI
 * thread. Network and JSON failures both end in one fixed failure toast.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论商家: the comment typed here goes to the shop handed over as "shop_id"; on success the screen closes.
 */
public class Add_discuss extends Activity implements View.OnClickListener {
	OkHttpClient client = new OkHttpClient();
	private EditText discuss_content;
	String shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_add_discuss);
		// Read once here; every submit sends this value.
		shop_id = getIntent().getStringExtra("shop_id");
		discuss_content = (EditText) findViewById(R.id.discuss_content);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			String content = discuss_content.getText().toString().trim();
			// The text is trimmed, so a comment of only spaces counts as empty.
			if ("".equals(content)) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (InternetUtil.isNetworkConnected(this)) {
				submit(content);
			} else {
				Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void submit(String content) {
		RequestBody formBody = new FormEncodingBuilder().add("shop_id", shop_id)
				.add("username", User.username + "").add("comment", content).build();
		final Request request = new Request.Builder().url(Url.Shopcomment).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// The body is closed before the throw, and the IOException goes to the failure
					// toast.
					if (!response.isSuccessful()) { response.body().close(); throw new IOException("Unexpected code " + response); }
					final JSONObject jo = new JSONObject(response.body().string());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// optString and optBoolean return an empty string and false for
							// missing keys instead of throwing, so a reply without status keeps
							// the screen open. Only the JSONObject constructor can still throw.
							Toast.makeText(Add_discuss.this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
							if (jo.optBoolean("status")) {
								finish();
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					showSubmitFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					showSubmitFailed();
				}
			}
		}).start();
	}

	/**
	 * Posts to the UI thread because both catch blocks run on the worker thread.
	 */
	private void showSubmitFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Add_discuss.this, "评论提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
