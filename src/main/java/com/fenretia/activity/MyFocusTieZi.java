/*
 * Lists posts by accounts the user follows, fetched by posting User.username to Url.myFocus.
 * onCreate starts a loading animation on jiasi, then getFind runs the request on a worker thread.
 * On success the reply is parsed into mf and message 1 is sent; the handler drops followed entries
 * that have no posts and binds MyFocusAdapter. The data path, status false and showLoadFailed all
 * stop the animation and hide jiasi; the no-network branch only shows a toast. The header button
 * opens a popup whose two entries are routed back through the same onClick.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.fenretia.adapter.MyFocusAdapter;
import com.fenretia.model.MyFocus;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusTieZi extends Activity implements View.OnClickListener {
	private PopupWindow mPopWindow;
	private ListView friends_dongtai;
	private MyFocusAdapter mfa;
	private ImageView iv;
	private ImageView back;
	private TextView tip;
	private ImageView jiasi;
	AnimationDrawable animationDrawable;
	private JSONObject jo = new JSONObject();
	private OkHttpClient client = new OkHttpClient();
	MyFocus mf;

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

	private void getFind() {
		boolean isNet = InternetUtil.isNetworkConnected(MyFocusTieZi.this);
		if (isNet) {

			new Thread(new Runnable() {
				@Override
				public void run() {

					// The request is built inside the thread, so it uses User.username as it
					// stands when the thread runs.
					RequestBody formBody = new FormEncodingBuilder().add(
							"username", User.username).build();
					final Request request = new Request.Builder()
							.url(Url.myFocus).post(formBody).build();

					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes the body and throws into the outer catch, which
						// ends in showLoadFailed.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}

						String json = response.body().string();
						try {
							jo = new JSONObject(json);
							// Status false is treated as "nothing followed": a toast shows and the
							// loader stops, with no failure message.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								/* 通过Gson类将Json格式的字符串转换成相应的实体对象 */
								mf = gson.fromJson(json, MyFocus.class);

								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyFocusTieZi.this,
												"暂无关注", Toast.LENGTH_SHORT)
												.show();
										animationDrawable.stop();
										jiasi.setVisibility(View.GONE);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showLoadFailed();
						}

					} catch (IOException e) {

						e.printStackTrace();
						showLoadFailed();
					}

				}
			}).start();
		} else {
			Toast.makeText(MyFocusTieZi.this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Called from the worker thread, so all view and toast work is posted with runOnUiThread.
	 */
	private void showLoadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyFocusTieZi.this, "加载失败", Toast.LENGTH_SHORT)
						.show();
				animationDrawable.stop();
				jiasi.setVisibility(View.GONE);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 去掉没有帖子的关注项
				for (int i = 0; mf.getInfor() != null && i < mf.getInfor().size(); i++) {
					if (mf.getInfor().get(i).getFind_total() == null) {
						mf.getInfor().remove(i);
						i--;
					}
				}
				//加载数据
				if (mf.getInfor() != null
						&& mf.getInfor().size() != 0
						&& mf.getInfor().get(0).getFind_total().size() > 0) {
					// The adapter is only built when the filtered list is non-empty and its first
					// entry has at least one post; otherwise a toast shows instead.
					mfa = new MyFocusAdapter(MyFocusTieZi.this, mf,
							friends_dongtai);
					friends_dongtai.setAdapter(mfa);
				} else {
					Toast.makeText(MyFocusTieZi.this, "暂无关注",
							Toast.LENGTH_SHORT).show();
				}
				//停止动画
				animationDrawable.stop();
				// Reached for both outcomes of case 1, so the loader always ends once data
				// arrives.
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
		tip.setText("我的关注");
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
		// This handles the header button and also the two popup views, which register this
		// activity in showPopup; mPopWindow is set there, so popup clicks can only come after it.
		switch (v.getId()) {
		case R.id.infor_go:
			showPopup();
			break;
		case R.id.pop_financial:
			Intent inten3 = new Intent(MyFocusTieZi.this,
					PublishedActivity.class);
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
		View contentView = LayoutInflater.from(MyFocusTieZi.this).inflate(
				R.layout.popupwindow, null);
		// The last argument makes the popup focusable, so it takes key focus while shown.
		mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		TextView tv2 = (TextView) contentView.findViewById(R.id.pop_financial);
		TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		tv2.setOnClickListener(this);

		View rootview = LayoutInflater.from(MyFocusTieZi.this).inflate(
				R.layout.activity_main, null);
		// The popup is placed at the bottom of the screen with no offset.
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}
}
