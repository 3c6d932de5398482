/*
 * Shows one article's image, title and text above its comment list, and posts new comments for it.
 * onCreate takes the article id from the "id" extra and posts it to the detail endpoint on a
 * worker thread. A reply whose status is true is parsed by Gson into ad, and message 1 then fills
 * the views on the main thread. When the server accepts a posted comment, message 2 fetches the
 * same detail again, and message 3 rebuilds only the comment list, clears the input and shows a
 * success toast. The worker threads write the ad field, and the handler and goDiscuss read it.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Arcticle_discuss_adapter;
import com.fenretia.model.Url;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Article_detail extends Activity{
	private ImageView article_pic;
	private TextView article_title;
	private TextView submit_discuss;
	private ListView lv;
	private EditText add_discuss;
	// 创建OkHttpClient对象
	private OkHttpClient client = new OkHttpClient();
	// PopupWindow对象
	private PopupWindow mPopWindow;
	private JSONObject jo = new JSONObject();
	private ImageLoader imageloder;
	/**
	 * Parsed detail reply, assigned on a worker thread just before the message that makes the
	 * handler read it; it stays null until the first successful load.
	 */
	com.fenretia.model.Article_detail ad;
	/**
	 * Article id from the intent, kept so that a reload after a comment asks for the same article.
	 */
	String id;
	private SharedPreferences sp;
	private TextView content;
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; the what codes are 1 for the first load, 2 for an accepted comment and 3 for
	 * the reload that follows it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imageloder.displayImage(ad.getInfor().getImg(), article_pic, Image_loderUtil.image_loderUtil());
				article_title.setText(ad.getInfor().getTitle());
				content.setText(ad.getInfor().getContent());
				// The adapter reads the comments straight from ad, so a new ad needs a new
				// adapter, as case 3 also does.
				Arcticle_discuss_adapter fda = new Arcticle_discuss_adapter(Article_detail.this, ad);
				lv.setAdapter(fda);
				break;
			case 2:
				// The list is reloaded from the server instead of appending the typed text
				// locally, so it shows the comment as stored.
				refresh_discuss(id);
				break;
			case 3:
				// Only the comment list is rebuilt here; image, title and content keep what case 1
				// set.
				Arcticle_discuss_adapter fda2 = new Arcticle_discuss_adapter(Article_detail.this, ad);
				lv.setAdapter(fda2);
				add_discuss.setText("");
				Toast.makeText(Article_detail.this, "发表成功", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//改变状态栏的颜色
		StatusBarCompat.compat(Article_detail.this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_article_detail);
		imageloder=ImageLoader.getInstance();
		id = getIntent().getStringExtra("id");
		// init must run before getArticle, since the handler writes to the views that init looks
		// up.
		init();
		getArticle(id);
	}

	private void getArticle(final String id) {
		// With no connection only a toast is shown and nothing is loaded, so ad stays null and
		// goDiscuss returns early.
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 创建一个Request
					RequestBody formBody = new FormEncodingBuilder().add("id", id).build();
					final Request request = new Request.Builder().url(Url.article_detail).post(formBody).build();
					// 请求加入调度
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes the body and throws, landing in the outer catch
						// where it is only printed; the screen stays empty.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							// jo is local to this thread, so the other request threads cannot
							// overwrite it.
							JSONObject jo = new JSONObject(msg);
							// getBoolean throws JSONException when "status" is missing or not a
							// boolean; a false status silently does nothing.
							Boolean b = jo.getBoolean("status");
							if (b) {
								Gson gson = new Gson();
								ad = gson.fromJson(msg, com.fenretia.model.Article_detail.class);
								handler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Article_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		article_pic = (ImageView) findViewById(R.id.article_pic);
		article_title = (TextView) findViewById(R.id.article_title);
		// Alpha runs from 0 to 255, so 100 leaves the title background about 39% opaque.
		article_title.getBackground().setAlpha(100);
		submit_discuss = (TextView) findViewById(R.id.submit_discuss);
		lv = (ListView) findViewById(R.id.discuss);
		content = (TextView) findViewById(R.id.content);
		add_discuss = (EditText) findViewById(R.id.add_discuss);
		submit_discuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 发表评论
				goDiscuss();

			}
		});
	}

	/**
	 * Does nothing until getArticle has set ad, since the article id sent as "newid" comes
	 * from the loaded detail and not from the intent extra.
	 */
	private void goDiscuss() {
		if (ad == null)
			return;
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// The text is sent as typed, including when it is empty; any check is left to the
			// server.
			String add_dis = add_discuss.getText().toString();
			sp = getSharedPreferences("xccm", MODE_PRIVATE);
			final String sp_username = sp.getString("username", "");
			// The username comes from the "xccm" preferences.
			RequestBody formBody = new FormEncodingBuilder().add("newid", ad.getInfor().getId()).add("content", add_dis)
					.add("username", sp_username).build();
			// The request is built on the main thread, so it carries the text as it was at the
			// click, even if the user edits it while the call runs.
			final Request request = new Request.Builder().url(Url.Comment).post(formBody).build();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 请求加入调度
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg);
							// Only a JSON reply whose status is true leads to a reload; a
							// non-2xx reply or a non-JSON body stops it too.
							if (jo.getBoolean("status"))
								handler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Article_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inflates the share layout into a full-width popup shown at the bottom of the screen; the
	 * true argument makes the popup focusable.
	 */
	private void showPopup() {
		// 加载布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.share_article_popupview, null);
		// 实例化一个PopupWindow
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		View rootview = LayoutInflater.from(Article_detail.this).inflate(R.layout.activity_article_detail, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sends the same request as getArticle but ends in message 3, so only the comment list is
	 * refreshed and the posting toast is shown.
	 */
	private void refresh_discuss(final String id) {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 创建一个Request
					RequestBody formBody = new FormEncodingBuilder().add("id", id).build();
					Request request = new Request.Builder().url(Url.article_detail).post(formBody).build();
					// 请求加入调度
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						// 获取返回数据
						String msg = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg);
							Boolean b = jo.getBoolean("status");
							if (b) {
								Gson gson = new Gson();
								// Replaces ad wholesale with the fresh reply, which now holds the
								// new comment.
								ad = gson.fromJson(msg, com.fenretia.model.Article_detail.class);
								handler.sendEmptyMessage(3);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Article_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
}
