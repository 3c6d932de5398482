/*
 * Shows one redeemable item, with its name and picture from the starting intent, beside a form for
 * address, name and phone, and submits a redemption for the logged-in user. The item id extra and
 * the static User.username go into a POST to Url.turntable that runs on a worker thread. When the
 * JSON status is true the screen finishes, the points from the "consume" extra are broadcast under
 * action com.fenretia.integral2, and a success toast shows; a false status or an IO error shows a
 * failure toast through runOnUiThread.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// 积分兑换
public class Good_DUihuan extends Activity {
	private ImageView img, back;
	private EditText address, name, tel;
	private TextView submit;
	private OkHttpClient client = new OkHttpClient();
	private TextView good_name;
	private JSONObject jo = new JSONObject();
	/**
	 * The item id from the intent, sent as integral_id.
	 */
	String id;
	private ImageLoader imageloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status)); 
		Intent intent = getIntent();
		String img = intent.getStringExtra("pic");
		String name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		setContentView(R.layout.activity_good_duihuan);
		this.imageloader = ImageLoader.getInstance();
		init(name, img);

	}

	private void init(String goodName, String picUrl) {
		back = (ImageView) findViewById(R.id.back);
		img = (ImageView) findViewById(R.id.good_pic);
		good_name = (TextView) findViewById(R.id.good_name);
		submit = (TextView) findViewById(R.id.submit);
		address = (EditText) findViewById(R.id.address);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		// An alpha of 100 out of 255 leaves the label background about 39% opaque.
		good_name.getBackground().setAlpha(100);// 0~255透明度值
		good_name.setText(goodName);
		// The picture loads asynchronously, using the display options from Image_loderUtil.
		imageloader.displayImage(picUrl, img, Image_loderUtil.image_loderUtil());
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sureDuihuan();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Good_DUihuan.this.finish();
			}
		});
	}

	private void sureDuihuan() {
		boolean isNet = InternetUtil.isNetworkConnected(Good_DUihuan.this);
		if (isNet) {
		// The form fields are sent as typed, without trimming or checks; only network availability
		// is verified first.
		final String addres = address.getText().toString();
		final String nam = name.getText().toString();
		final String te = tel.getText().toString();
		RequestBody formBody = new FormEncodingBuilder()
				.add("username", User.username).add("integral_id", id)
				.add("address", addres).add("name", nam).add("phone", te)
				.build();
		// The request is built on the main thread and captured as final, so the worker thread only
		// executes it.
		final Request request = new Request.Builder().url(Url.turntable)
				.post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						String msg = response.body().string();
						try
						{
							jo = new JSONObject(msg);
							if (jo.getBoolean("status")) {
								// The broadcast, toast and finish touch the UI and must run on the
								// main thread.
								Good_DUihuan.this.runOnUiThread(new Runnable() {
									@Override  
									public void run() {
										finish();
										Intent i = new Intent("com.fenretia.integral2");
										// getIntent still returns the starting intent at this
										// point, so the "consume" string goes to receivers under
										// the key "fen".
										i.putExtra("fen", getIntent().getStringExtra("consume"));
										sendBroadcast(i);
										Toast.makeText(Good_DUihuan.this, "兑换成功", Toast.LENGTH_SHORT).show();
										Good_DUihuan.this.finish();
									}

								});
							}else {
								Good_DUihuan.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Good_DUihuan.this, "兑换失败", Toast.LENGTH_SHORT).show();
									}

								});

							}
						}
						catch (JSONException e) 
						{
							// A body that is not valid JSON is only logged, and no toast is shown
							// for it.
							e.printStackTrace();
						}
					} else {
						// Closing the body releases the connection; the thrown IOException lands
						// in the catch below, which shows the failure toast.
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Good_DUihuan.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Good_DUihuan.this, "兑换失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
		}else {
			Toast.makeText(Good_DUihuan.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
}
