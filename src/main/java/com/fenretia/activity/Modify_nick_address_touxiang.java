/*
 * Edits a user's nickname, district and avatar. The fields are pre-filled from the launching
 * intent's extras, and a picked gallery image is copied into the cache directory as the new
 * avatar. Saving posts a multipart form on a background thread. The worker stores the parsed reply
 * in jo and then sends the handler code 1 (success, screen closes), 2 (server refused, screen
 * stays) or 3 (network, HTTP or parse failure).
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称、地址、头像
 */
public class Modify_nick_address_touxiang extends Activity implements View.OnClickListener {
	private ImageView modify_back, modify_touxiang;
	private EditText modify_nickname, modify_address;
	private Button modify_save;
	/**
	 * Taken from the "username" extra and sent with every save to say which account is changed.
	 */
	private String username;
	/** 选好的新头像，未选为null */
	private File avatarFile;
	OkHttpClient client = new OkHttpClient();
	/**
	 * Written by the worker thread before it sends code 1 or 2, so the handler reads this reply
	 * only for those codes.
	 */
	JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_modify_nick_address_touxiang);
		initView();
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		modify_nickname.setText(intent.getStringExtra("nickname"));
		modify_address.setText(intent.getStringExtra("district_name"));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("avatar"), modify_touxiang,
				Image_loderUtil.image_loderUtil());
		modify_back.setOnClickListener(this);
		modify_touxiang.setOnClickListener(this);
		modify_save.setOnClickListener(this);
	}

	private void initView() {
		modify_back = (ImageView) findViewById(R.id.modify_back);
		modify_touxiang = (ImageView) findViewById(R.id.modify_touxiang);
		modify_nickname = (EditText) findViewById(R.id.modify_nickname);
		modify_address = (EditText) findViewById(R.id.modify_address);
		modify_save = (Button) findViewById(R.id.modify_save);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back:
			finish();
			break;
		case R.id.modify_touxiang:
			// Request code 1 is the one onActivityResult checks for.
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, 1);
			break;
		case R.id.modify_save:
			String nickname = modify_nickname.getText().toString().trim();
			String address = modify_address.getText().toString().trim();
			// Because of the trim, a nickname of only spaces counts as empty. An empty address is
			// still sent.
			if (nickname.isEmpty()) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else if (InternetUtil.isNetworkConnected(this)) {
				save(nickname, address);
			} else {
				Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void save(String nickname, String address) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("username", username)
				.addFormDataPart("nickname", nickname)
				.addFormDataPart("district_name", address);
		// With no new avatar picked, the form carries only the three text fields. The part is
		// always labelled image/jpeg, whatever the picked file's format.
		if (avatarFile != null)
			builder.addFormDataPart("avatar", avatarFile.getName(),
					RequestBody.create(MediaType.parse("image/jpeg"), avatarFile));
		final Request request = new Request.Builder()
				.url("http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/Token/Person_save")
				.post(builder.build())
				.build();
		// execute() blocks until the reply arrives, so it runs off the main thread, where Android
		// would throw NetworkOnMainThreadException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// A non-2xx status is turned into an IOException, so it ends in the same
					// code-3 path as a network failure.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					jo = new JSONObject(response.body().string());
					// A reply with "status" true sends 1 and false sends 2. A reply without a
					// boolean "status" throws JSONException and sends 3.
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns RESULT_CANCELED and changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The file name is fixed, so each pick overwrites the previous copy in the cache
			// directory.
			File file = new File(getCacheDir(), "touxiang.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						// The loop copies chunks of up to 8192 bytes and stops when read returns
						// -1 at end of stream.
						for (int n; (n = in.read(buf)) > 0; )
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				// avatarFile is set only after the copy finishes and both streams close without an
				// exception.
				avatarFile = file;
				modify_touxiang.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 returns early without touching jo.
			if (msg.what == 3) {
				Toast.makeText(Modify_nick_address_touxiang.this, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes 1 and 2 both show the server's "msg". optString gives an empty string if the
			// key is missing.
			Toast.makeText(Modify_nick_address_touxiang.this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
			if (msg.what == 1)
				finish();
		}
	};
}
