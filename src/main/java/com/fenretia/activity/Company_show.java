/*
 * Loads one shop's profile by its shop_id and fills the text fields and a row of pictures.
 * getCulture posts the id on a worker thread, parses a status-true reply into cc, and reports
 * through handler: message 1 renders cc, message 2 carries a text to toast. Rendering reads only
 * the first shop_infor entry and adds one ImageView per shop_img entry.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenretia.model.CompanyCulture;
import com.fenretia.model.Url;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业展示: the shop owner's own shop page (from I_am_shop with the "shop_id" extra): main business, car types,
 * culture, address and phone, and the shop's pictures, from Url.myshop_culture.
 */
public class Company_show extends Activity {
	private ImageView back;
	private TextView car_type, culture, content, address, telphone;
	private LinearLayout shop_img;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private ImageLoader imageloader;
	/**
	 * Assigned on the worker thread before message 1 is sent, and read only in case 1.
	 */
	CompanyCulture cc;
	String shop_id;

	/**
	 * Created on the main thread with the activity, so these cases run there and may change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first shop_infor entry is shown; an empty list throws here.
				CompanyCulture.Infor.Shop_infor info = cc.getInfor().getShop_infor().get(0);
				content.setText("主营：" + info.getContent());
				car_type.setText("兼营：" + info.getCar_type());
				culture.setText("企业文化：" + info.getCulture());
				address.setText("地址：" + info.getAddress() + info.getAddress_content());
				// Telephone and call count come out as, e.g., "电话：123（拨打 4 次）" for number 123 and
				// count 4.
				telphone.setText("电话：" + info.getTelphone1() + "（拨打 " + info.getTelphonecount() + " 次）");
				// Cleared first so a repeated message 1 does not add a second set of pictures.
				shop_img.removeAllViews();
				for (CompanyCulture.Infor.Shop_img img : cc.getInfor().getShop_img()) {
					ImageView iv = new ImageView(Company_show.this);
					// Width 0 with weight 1 makes the pictures share the row equally (four
					// pictures get a quarter each), each 200 px high.
					iv.setLayoutParams(new LinearLayout.LayoutParams(0, 200, 1));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// ImageLoader loads asynchronously into iv with the options from
					// Image_loderUtil; the singleton needs init before displayImage is used.
					imageloader.displayImage(img.getImg(), iv, Image_loderUtil.image_loderUtil());
					shop_img.addView(iv);
				}
				break;
			case 2:
				Toast.makeText(Company_show.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_company_show);
		imageloader = ImageLoader.getInstance();
		shop_id = getIntent().getStringExtra("shop_id");
		back = (ImageView) findViewById(R.id.back);
		car_type = (TextView) findViewById(R.id.car_type);
		culture = (TextView) findViewById(R.id.culture);
		content = (TextView) findViewById(R.id.content);
		address = (TextView) findViewById(R.id.address);
		telphone = (TextView) findViewById(R.id.telphone);
		shop_img = (LinearLayout) findViewById(R.id.shop_img);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCulture();
	}

	private void getCulture() {
		// Offline: no request; the fields keep their layout text.
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBody formBody = new FormEncodingBuilder().add("shop_id", shop_id).build();
		final Request request = new Request.Builder().url(Url.myshop_culture).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// A non-2xx reply has its body closed, then becomes an IOException, so message
					// 2 shows the network text.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					String msg = response.body().string();
					jo = new JSONObject(msg);
					if (jo.getBoolean("status")) {
						cc = new Gson().fromJson(msg, CompanyCulture.class);
						handler.sendEmptyMessage(1);
					} else {
						// A refusal passes the server's "msg" as the message object for case 2.
						handler.obtainMessage(2, jo.getString("msg")).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(2, "加载失败，请检查网络").sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
