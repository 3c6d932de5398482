/*
 * Lets a shop owner pick certification pictures in a grid and upload them for the shop. The grid
 * comes from PublishedActivity helpers. The picked pictures live in the static Bimp.drr list, so
 * they outlast this screen unless cleared, and every exit path (back button, back key, successful
 * upload) clears them. Submit checks for pictures and a network, then uploads on a worker thread
 * and reports back through the handler: what 1 means success, 2 means failure.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.photoandxiangce.Bimp;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.OkHttpClient;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;

/**
 * 商家认证 (from I_am_shop): the shop owner picks the certification pictures (licence...) and sends each to
 * Url.shop_renzhen with the shop's id.
 */
public class Shop_renzhen extends Activity {
	private ImageView back;
	private GridView noScrollgridview;
	private TextView submit;
	private PublishedActivity.GridAdapter adapter;
	private OkHttpClient client = new OkHttpClient();

	/**
	 * Built with the activity on the main thread, so both results are handled on the UI thread and
	 * may touch views and finish the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Shop_renzhen.this, "提交成功，等待审核", Toast.LENGTH_SHORT).show();
				PublishedActivity.clearPictures();
				finish();
				break;
			case 2:
				// Turned back on here because submit() switched it off; a success finishes the
				// screen instead, so it needs no re-enabling there.
				submit.setClickable(true);
				Toast.makeText(Shop_renzhen.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_renzhen);
		back = (ImageView) findViewById(R.id.back);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		submit = (TextView) findViewById(R.id.submit);
		adapter = PublishedActivity.pictureGrid(this, noScrollgridview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishedActivity.clearPictures();
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PublishedActivity.picked(this, adapter, requestCode, resultCode, data);
	}

	private void submit() {
		if (Bimp.drr.isEmpty()) {
			Toast.makeText(this, "请添加认证图片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks repeat taps while the upload runs, so the same pictures are not sent twice.
		submit.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A false return and either exception all fall through to message 2.
					if (PublishedActivity.uploadPictures(client, Url.shop_renzhen, "shop_id", User.getShop_id())) {
						handler.sendEmptyMessage(1);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PublishedActivity.clearPictures();
		}
		return super.onKeyDown(keyCode, event);
	}
}
