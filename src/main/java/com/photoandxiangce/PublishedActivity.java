package com.photoandxiangce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖: a post's text and its pictures. The pictures are picked from the gallery into Bimp (copied under
 * FileUtils.SDPATH); the post goes to Url.add_find, then each picture to Url.add_find_pic with the new post's id.
 * The picking and the picture uploads are shared with the other screens that publish pictures.
 */
public class PublishedActivity extends Activity {
	/** The request code of the gallery. */
	public static final int PICK_PICTURE = 1;
	/** At most this many pictures a post. */
	public static final int MAX_PICTURES = 9;

	private ImageView back;
	private EditText content;
	private GridView noScrollgridview;
	private TextView send;
	private GridAdapter adapter;
	private OkHttpClient client = new OkHttpClient();
	private SharedPreferences sp;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(PublishedActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				clearPictures();
				finish();
				break;
			case 2:
				send.setClickable(true);
				Toast.makeText(PublishedActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_published);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		content = (EditText) findViewById(R.id.content);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		send = (TextView) findViewById(R.id.send);
		adapter = pictureGrid(this, noScrollgridview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPictures();
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picked(this, adapter, requestCode, resultCode, data);
	}

	private void publish() {
		final String text = content.getText().toString().trim();
		if ("".equals(text) && Bimp.drr.isEmpty()) {
			Toast.makeText(this, "请输入帖子内容或添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		sp = getSharedPreferences("xccm", MODE_PRIVATE);
		final String username = sp.getString("username", "");
		send.setClickable(false);
		RequestBody formBody = new FormEncodingBuilder().add("username", username).add("content", text)
				.add("type", "1").build();
		sendWithPictures(client, new Request.Builder().url(Url.add_find).post(formBody).build(), Url.add_find_pic,
				handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearPictures();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The gallery, for one picture. */
	public static Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/** The grid of the kept pictures on a screen: its last cell opens the gallery. */
	public static GridAdapter pictureGrid(final Activity activity, GridView grid) {
		GridAdapter adapter = new GridAdapter(activity);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == Bimp.bmp.size()) {
					activity.startActivityForResult(pickIntent(), PICK_PICTURE);
				}
			}
		});
		return adapter;
	}

	/** A screen's onActivityResult: a picture from the gallery is kept and shown in the grid. */
	public static void picked(Context context, BaseAdapter grid, int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && keepPicture(context, data)) {
			grid.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the item's form off the main thread, then the kept pictures to picturesUrl with the new item's id
	 * ({"infor": {"id"}}) and the given name/value fields. The handler gets 1 when all went through, else 2 with
	 * the message to show.
	 */
	public static void sendWithPictures(final OkHttpClient client, final Request request, final String picturesUrl,
			final Handler handler, final String... fields) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fail = "发布失败";
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					JSONObject jo = new JSONObject(response.body().string());
					fail = jo.getString("msg");
					if (jo.getBoolean("status")) {
						String[] all = new String[fields.length + 2];
						all[0] = "id";
						all[1] = jo.getJSONObject("infor").getString("id");
						System.arraycopy(fields, 0, all, 2, fields.length);
						if (uploadPictures(client, picturesUrl, all)) {
							handler.sendEmptyMessage(1);
							return;
						}
						fail = "图片上传失败";
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(2, fail).sendToTarget();
			}
		}).start();
	}

	/**
	 * Keeps the picture that the gallery gave back: copied under FileUtils.SDPATH, its path added to Bimp.drr and
	 * its bitmap to Bimp.bmp. False when there is no picture, it can't be read, or MAX_PICTURES are already kept.
	 */
	public static boolean keepPicture(Context context, Intent data) {
		if (data == null || data.getData() == null || Bimp.drr.size() >= MAX_PICTURES) {
			return false;
		}
		File dir = new File(FileUtils.SDPATH);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "_" + Bimp.drr.size() + ".jpg");
		try {
			InputStream in = context.getContentResolver().openInputStream(data.getData());
			if (in == null) {
				return false;
			}
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			file.delete();
			return false;
		}
		Bimp.drr.add(file.getPath());
		Bimp.bmp.add(bitmap);
		Bimp.max = Bimp.bmp.size();
		return true;
	}

	/**
	 * Uploads each kept picture to url as the file field "img", beside the given name/value fields. Blocks: call it
	 * off the main thread. True when every upload was answered with a true status.
	 */
	public static boolean uploadPictures(OkHttpClient client, String url, String... fields) throws IOException,
			JSONException {
		for (String path : new ArrayList<String>(Bimp.drr)) {
			File file = new File(path);
			MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (int i = 0; i + 1 < fields.length; i += 2) {
				body.addFormDataPart(fields[i], fields[i + 1]);
			}
			body.addFormDataPart("img", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
			Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			if (!response.isSuccessful()) {
				response.body().close();
				return false;
			}
			if (!new JSONObject(response.body().string()).getBoolean("status")) {
				return false;
			}
		}
		return true;
	}

	/** Forgets the kept pictures and deletes their copies. */
	public static void clearPictures() {
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();
	}

	/** The kept pictures (Bimp.bmp), then a cell to add one while fewer than MAX_PICTURES are kept. */
	public static class GridAdapter extends BaseAdapter {
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return Bimp.bmp.size() < MAX_PICTURES ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position == Bimp.bmp.size()) {
				image.setImageBitmap(null);
				image.setImageResource(R.drawable.icon_addpic);
			} else {
				image.setImageBitmap(Bimp.bmp.get(position));
			}
			return convertView;
		}
	}
}
