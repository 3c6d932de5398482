/*
 * Sends a comment on one goods of one order. onClick checks the text, and addPingjia posts
 * username, goods_id, order_id and content on a worker thread. A reply with both "status" and
 * "msg" is toasted with its "msg", and only status true closes the screen. Network errors, non-2xx
 * codes and unparsable replies show a fixed failure toast through showSubmitFailed.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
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
 * 商品评价: the order's goods (extras "goods_id" and "order_id") gets the typed comment.
 */
public class Good_add_Pingjia extends Activity implements View.OnClickListener {
	private ImageView back;
	private EditText pingjia_content;
	private TextView submit;
	/**
	 * Read from the starting intent's extras; null when the caller leaves them out.
	 */
	private String goods_id, order_id;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_good_add_pingjia);
		goods_id = getIntent().getStringExtra("goods_id");
		order_id = getIntent().getStringExtra("order_id");
		back = (ImageView) findViewById(R.id.back);
		pingjia_content = (EditText) findViewById(R.id.pingjia_content);
		submit = (TextView) findViewById(R.id.submit_pingjia);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves back and submit, told apart by view id.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_pingjia:
			String content = pingjia_content.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input gets the prompt toast and no
			// request.
			if (content.length() > 0) {
				addPingjia(content);
			} else {
				Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void addPingjia(String content) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// A missing "username" key sends an empty username.
			String username = getSharedPreferences("xccm", Context.MODE_PRIVATE).getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("username", username)
					.add("goods_id", goods_id).add("order_id", order_id).add("content", content).build();
			final Request request = new Request.Builder().url(Url.good_pingjia).post(formBody).build();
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
							// Both values are read on the worker thread into final locals the UI
							// runnable captures; a missing key throws JSONException and shows the
							// failure toast instead.
							final boolean b = jo.getBoolean("status");
							final String text = jo.getString("msg");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Good_add_Pingjia.this, text, Toast.LENGTH_SHORT).show();
									// Only success closes the screen; on refusal the text stays so
									// the user can retry.
									if (b) {
										finish();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							showSubmitFailed();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showSubmitFailed();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the worker thread, so the toast is posted to the UI thread; Toast.makeText needs
	 * a Looper thread.
	 */
	private void showSubmitFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Good_add_Pingjia.this, "评价提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
