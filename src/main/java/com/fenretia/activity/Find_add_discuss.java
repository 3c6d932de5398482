/*
 * Lists one post's comments and lets the user add a comment. getDiscuss and goDiscuss each post a
 * form on their own worker thread and answer through handler. A successful post (message 2) clears
 * the input and calls getDiscuss again, so the list reloads after each comment. Both requests send
 * newid from the starting intent; the posting one also sends the username stored in the "xccm"
 * preferences.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenretia.adapter.Find_discuss_adapter;
import com.fenretia.model.Find_discuss;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post's comments and a new comment on it. The post's id arrives as the "newid" extra (from FindAdapter's
 * rows); the list comes from Url.find_discuss_list, a comment goes to Url.add_find_discuss.
 */
public class Find_add_discuss extends Activity {
	private ImageView back;
	private ListView lv_discuss;
	private EditText add_discuss;
	private TextView submit_discuss;
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Used only by getDiscuss; goDiscuss parses into a local object.
	 */
	private JSONObject jo = new JSONObject();
	private SharedPreferences sp;
	/**
	 * Assigned on the worker thread before message 1, and read only in case 1.
	 */
	Find_discuss fd;
	String newid;

	/** 1 shows the loaded comments; 2 reloads them after a comment was posted; 3 shows the server's message. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread, so these cases run there.
			switch (msg.what) {
			case 1:
				// A new adapter each time replaces all rows, so a reload shows the full fresh
				// list.
				lv_discuss.setAdapter(new Find_discuss_adapter(Find_add_discuss.this, fd));
				break;
			case 2:
				add_discuss.setText("");
				Toast.makeText(Find_add_discuss.this, "评论成功", Toast.LENGTH_SHORT).show();
				// The reload starts from the main thread, so getDiscuss runs its network check
				// again before posting.
				getDiscuss();
				break;
			case 3:
				Toast.makeText(Find_add_discuss.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_find_add_discuss);
		newid = getIntent().getStringExtra("newid");
		initView();
		getDiscuss();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		lv_discuss = (ListView) findViewById(R.id.lv_discuss);
		add_discuss = (EditText) findViewById(R.id.add_discuss);
		submit_discuss = (TextView) findViewById(R.id.submit_discuss);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDiscuss();
			}
		});
	}

	private void getDiscuss() {
		// Offline: no request; the current list stays.
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBody formBody = new FormEncodingBuilder().add("newid", newid).build();
		final Request request = new Request.Builder().url(Url.find_discuss_list).post(formBody).build();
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
					jo = new JSONObject(msg);
					// A status-false reply, a non-2xx code or bad JSON leaves the list unchanged;
					// failures are only logged.
					if (jo.getBoolean("status")) {
						fd = new Gson().fromJson(msg, Find_discuss.class);
						handler.sendEmptyMessage(1);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void goDiscuss() {
		// trim makes whitespace-only text count as empty: "   " becomes "" and is rejected.
		String content = add_discuss.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing "username" key sends an empty username.
		sp = getSharedPreferences("xccm", MODE_PRIVATE);
		RequestBody formBody = new FormEncodingBuilder().add("newid", newid).add("content", content)
				.add("username", sp.getString("username", "")).build();
		final Request request = new Request.Builder().url(Url.add_find_discuss).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					// A local object, so this reply never replaces the field getDiscuss fills on
					// its own thread.
					JSONObject jo = new JSONObject(response.body().string());
					if (jo.getBoolean("status")) {
						handler.sendEmptyMessage(2);
					} else {
						// A refusal shows the server's "msg"; the typed text stays in the box.
						handler.obtainMessage(3, jo.getString("msg")).sendToTarget();
					}
				} catch (IOException e) {
					// Network and parse failures here are only logged; no toast shows and the text
					// is kept.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
