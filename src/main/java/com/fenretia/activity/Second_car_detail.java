/*
 * Loads one second-hand item by the "good_id" extra and fills the detail views from the first
 * entry of the parsed reply. The blocking POST runs on a worker thread, and the result goes back
 * as handler message 1 (data in sd) or 2 (server's refusal text in jo). Failures send nothing.
 * Tapping the cover image passes every picture URL of that entry to Pic_look. detailUrl and
 * initView are protected, so a subclass can point the same screen at another route or set another
 * title.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.model.Second_detail;
import com.fenretia.model.Url;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;
import com.fenretia.util.TimeTo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车详情: the car handed over as "good_id", its pictures (a tap opens Pic_look), price, mileage, place, seller.
 */
public class Second_car_detail extends Activity implements View.OnClickListener {
	OkHttpClient client = new OkHttpClient();
	/**
	 * Starts as an empty object and is replaced by the worker before it sends message 2, which
	 * reads its "msg".
	 */
	private JSONObject jo = new JSONObject();
	/**
	 * Stays null until a reply with "status" true is mapped. The image click checks for that.
	 */
	Second_detail sd;
	String good_id;
	private TextView title, name, price, city, time, run_km, content, contact;
	private ImageView good_img;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first entry of infor is shown.
				Second_detail.Infor info = sd.getInfor().get(0);
				name.setText(info.getName());
				price.setText(info.getNew_price());
				city.setText(info.getCity());
				time.setText(TimeTo.LongToString(info.getTime()));
				run_km.setText(info.getRun_km());
				content.setText(info.getContent());
				// Seller name and phone are joined with two spaces, for example "name  phone".
				contact.setText(info.getNickname() + "  " + info.getPhone());
				// Only the first picture is shown as the cover. A null or empty list leaves the
				// layout's own image.
				if (info.getImg() != null && info.getImg().size() > 0) {
					ImageLoader.getInstance().displayImage(info.getImg().get(0).getImg(), good_img,
							Image_loderUtil.image_loderUtil());
				}
				break;
			case 2:
				// getString throws if "msg" is absent. That case is only printed, so no toast
				// appears.
				try {
					Toast.makeText(Second_car_detail.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_second_detail);
		// The id is posted unchanged as the "good_id" form field.
		good_id = getIntent().getStringExtra("good_id");
		initView();
		getDetail();
	}

	/** The route that gives this kind of second-hand goods. */
	protected String detailUrl() {
		// getDetail calls this for the request URL, so an override changes the route while the
		// parsing and views stay the same.
		return Url.ershouche_info;
	}

	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		city = (TextView) findViewById(R.id.city);
		time = (TextView) findViewById(R.id.time);
		run_km = (TextView) findViewById(R.id.run_km);
		content = (TextView) findViewById(R.id.content);
		contact = (TextView) findViewById(R.id.contact);
		good_img = (ImageView) findViewById(R.id.good_img);
		findViewById(R.id.back).setOnClickListener(this);
		good_img.setOnClickListener(this);
		title.setText("二手车详情");
	}

	private void getDetail() {
		// Without a network, only a toast appears and the views stay empty.
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBody formBody = new FormEncodingBuilder().add("good_id", good_id).build();
		final Request request = new Request.Builder().url(detailUrl()).post(formBody).build();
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
					// The body is parsed twice: once as a JSONObject to read "status", then with
					// Gson into the Second_detail model.
					if (jo.getBoolean("status")) {
						sd = new Gson().fromJson(msg, Second_detail.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.good_img:
			// Before a successful load, or when the entry has no picture list, a tap does nothing.
			if (sd == null || sd.getInfor().get(0).getImg() == null) {
				break;
			}
			ArrayList<String> imageUrls = new ArrayList<String>();
			// URLs keep the entry's picture order, so Pic_look's pages follow that order.
			for (Second_detail.Img img : sd.getInfor().get(0).getImg()) {
				imageUrls.add(img.getImg() + "");
			}
			Intent intent = new Intent(this, Pic_look.class);
			// Pic_look reads this list back under the same "image_urls" key.
			intent.putExtra("image_urls", imageUrls);
			startActivity(intent);
			break;
		}
	}
}
