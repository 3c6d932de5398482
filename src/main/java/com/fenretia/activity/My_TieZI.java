/*
 * Lists the user's own posts, reusing the findfragment layout and the publish popup of the follows
 * screen. getFind reads the username from the "xccm" preferences inside a worker thread, posts it
 * to Url.myFind, and reports back to the main-thread handler with codes 1 to 3. af and ma are
 * static so that the nested Receiver_tiezi broadcast receiver can delete a post by index and
 * refresh the list. A MediaRecorder is created with the activity and released in onDestroy.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.MyTieZi_adapter;
import com.fenretia.model.All_find;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class My_TieZI extends Activity implements View.OnClickListener{
	private PopupWindow mPopWindow;
	private ListView friends_dongtai;
	/**
	 * Static so the static receiver can reach it; it keeps a reference to the activity it was
	 * built with.
	 */
	private static MyTieZi_adapter ma;
	private ImageView iv;
	private ImageView back;
	private TextView tip;
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	MediaRecorder mRecorders = new MediaRecorder();
	private JSONObject jo = new JSONObject();
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Also static for the receiver; it stays null until a load succeeds.
	 */
	static All_find af;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式状态栏
				StatusBarCompat.compat(this, this.getResources().getColor(R.color.top_status));
		setContentView(R.layout.findfragment);
		initView();
		//加载动画
				jiasi.setImageResource(R.drawable.refresh_refreshing);
				animationDrawable = (AnimationDrawable) jiasi.getDrawable();
				animationDrawable.start();
		getFind();
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy(); the recorder is created when the activity's fields
		// are set up.
		mRecorders.release();
		super.onDestroy();
	}

	private void getFind() {
		boolean isNet = InternetUtil.isNetworkConnected(My_TieZI.this);
		if (isNet) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Preferences are read on the worker thread, just before the request is built.
					sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
					String sp_username = sp.getString("username", "");
					RequestBody formBody = new FormEncodingBuilder().add(
							"username", sp_username).build();
					final Request request = new Request.Builder()
							.url(Url.myFind).post(formBody).build();

					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes the body and throws; the outer catch turns it
						// into code 3.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}

						String json = response.body().string();
						try {
							jo = new JSONObject(json);
							// Status false maps to code 2; malformed JSON and IO errors map to
							// code 3.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								/* 通过Gson类将Json格式的字符串转换成相应的实体对象 */
								af = gson.fromJson(json, All_find.class);

								handler.sendEmptyMessage(1);
							} else {

								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}

					} catch (IOException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			Toast.makeText(My_TieZI.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries parsed data in af. Code 2 means the server returned status false, code 3
			// that the load failed.
			switch (msg.what) {
			case 1:
				// The adapter is built only for a non-empty list; an empty or null list shows the
				// same toast as code 2.
				if (af.getInfor() != null && af.getInfor().size() > 0) {
					ma = new MyTieZi_adapter(My_TieZI.this,af);
					friends_dongtai.setAdapter(ma);
				}else {
					Toast.makeText(My_TieZI.this, "暂无帖子", Toast.LENGTH_SHORT)
							.show();
				}
				// 停止动画
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
				// Code 3 shows the load-failed text, and code 2 shows the no-posts text.
				Toast.makeText(My_TieZI.this, msg.what == 3 ? "加载失败" : "暂无帖子", Toast.LENGTH_SHORT).show();
				// 停止动画
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private void initView() {
		iv = (ImageView) findViewById(R.id.infor_go);
		 jiasi = (ImageView) findViewById(R.id.jiasi);
		iv.setOnClickListener(this);
		friends_dongtai = (ListView) findViewById(R.id.friends_dongtai);
		
		tip = (TextView) findViewById(R.id.tip);
		tip.setText("我的帖子");
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Also receives the popup's two views, which register this activity as their listener in
		// showPopup.
		switch (v.getId()) {
		case R.id.infor_go:
			showPopup();
			break;
		case R.id.pop_financial:
			Intent inten3 = new Intent(My_TieZI.this,PublishedActivity.class);
			 startActivity(inten3);
			mPopWindow.dismiss();
			break;
		case R.id.cancle:
			mPopWindow.dismiss();
			break;
		default:
			break;
		}
	}

	

	private void showPopup() {
		View contentView = LayoutInflater.from(My_TieZI.this).inflate(
				R.layout.popupwindow, null);
		// Focusable popup, full width and wrapped height, shown at the bottom of the screen.
		mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		TextView tv2 = (TextView) contentView.findViewById(R.id.pop_financial);
		TextView cancle = (TextView)contentView.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		tv2.setOnClickListener(this);

		View rootview = LayoutInflater.from(My_TieZI.this).inflate(
				R.layout.activity_main, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Expects an extra "p" holding a decimal index into af's list. It needs a finished load,
	 * because af and ma are null before then, and Integer.parseInt throws on a missing or
	 * non-numeric value.
	 */
	public static class Receiver_tiezi extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String p = intent.getStringExtra("p");
			// For example, p = "2" removes the third post, and ma is then told the data changed so
			// the list redraws.
			af.getInfor().remove(Integer.parseInt(p));
			ma.notifyDataSetChanged();
		}
	}

}
