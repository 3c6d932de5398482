/*
 * Reads the full and cut amounts, requires both and checks the network. It then posts them, with
 * the dates and the stored username, from a worker thread. The worker reports through the handler:
 * message 1 carries the server's msg and closes the screen, and message 2 carries an error text
 * and re-enables the submit button that was disabled for the request.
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
 * 添加活动 (from Shop_good_manager's activity tab): a promotion of the shop, spend "full" and get "cut" off, from
 * a start to an end date, sent to Url.privilege.
 */
public class Add_new_activity extends Activity {
	private ImageView back;
	private EditText full, cut, start_time, end_time;
	private TextView submit;
	private OkHttpClient client = new OkHttpClient();
	private SharedPreferences sp;

	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Add_new_activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// Restores the button disabled in addActivity so the user can retry.
				submit.setClickable(true);
				Toast.makeText(Add_new_activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_add_new_activity);
		back = (ImageView) findViewById(R.id.back);
		full = (EditText) findViewById(R.id.full);
		cut = (EditText) findViewById(R.id.cut);
		start_time = (EditText) findViewById(R.id.start_time);
		end_time = (EditText) findViewById(R.id.end_time);
		submit = (TextView) findViewById(R.id.submit);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addActivity();
			}
		});
	}

	private void addActivity() {
		String f = full.getText().toString().trim();
		String c = cut.getText().toString().trim();
		// Only the amounts are checked; the dates go as typed, even when empty.
		if ("".equals(f) || "".equals(c)) {
			Toast.makeText(this, "请填写满减金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing username entry is sent as an empty string.
		sp = getSharedPreferences("xccm", MODE_PRIVATE);
		RequestBody formBody = new FormEncodingBuilder().add("username", sp.getString("username", ""))
				.add("full", f).add("cut", c).add("start_time", start_time.getText().toString().trim())
				.add("end_time", end_time.getText().toString().trim()).build();
		final Request request = new Request.Builder().url(Url.privilege).post(formBody).build();
		// Stays disabled until a failure message, so a second tap cannot send a duplicate while
		// the request runs.
		submit.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					JSONObject jo = new JSONObject(response.body().string());
					// A true status maps to 1 and finishes; false maps to 2, so the server's msg
					// is shown and the form stays. A missing key throws and falls through to the
					// fixed failure text.
					handler.obtainMessage(jo.getBoolean("status") ? 1 : 2, jo.getString("msg")).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "添加失败").sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "添加失败").sendToTarget();
				}
			}
		}).start();
	}
}
