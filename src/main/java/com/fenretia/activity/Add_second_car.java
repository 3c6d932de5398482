/*
 * Collects the form, requires name and price and checks the network. It then hands the built
 * request, the picture upload URL, the handler and the type field to
 * PublishedActivity.sendWithPictures. The handler acts on message 1 (success toast, pictures
 * cleared, screen closed) and message 2 (button re-enabled, error shown). initView, addUrl and
 * type are the hooks a subclass overrides to reuse this form for another kind of item.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;


/**
 * 发布二手车 (from MySecondHand_Fragment on its car tab): name, price, mileage, city, phone, description and
 * pictures. The item goes to Url.ershou_addcar, then each picture to Url.ershouche_img with its id and type.
 */
public class Add_second_car extends Activity {
	private ImageView back;
	/**
	 * Protected so a subclass can retitle the form and change or hide the price and mileage
	 * fields.
	 */
	protected TextView tip;
	private EditText name, city, phone, content;
	protected EditText new_price, run_km;
	private GridView noScrollgridview;
	private TextView submit;
	private PublishedActivity.GridAdapter adapter;
	private OkHttpClient client = new OkHttpClient();
	private SharedPreferences sp;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Add_second_car.this, "发布成功", Toast.LENGTH_SHORT).show();
				PublishedActivity.clearPictures();
				finish();
				break;
			case 2:
				submit.setClickable(true);
				Toast.makeText(Add_second_car.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_add_second_car);
		initView();
	}

	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tip = (TextView) findViewById(R.id.tip);
		name = (EditText) findViewById(R.id.name);
		new_price = (EditText) findViewById(R.id.new_price);
		run_km = (EditText) findViewById(R.id.run_km);
		city = (EditText) findViewById(R.id.city);
		phone = (EditText) findViewById(R.id.phone);
		content = (EditText) findViewById(R.id.content);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		submit = (TextView) findViewById(R.id.submit);
		// Binds the picture grid. Activity results reach PublishedActivity.picked together with
		// this adapter.
		adapter = PublishedActivity.pictureGrid(this, noScrollgridview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked pictures are cleared on each way out except a failed send: this back
				// button, the back key and success.
				PublishedActivity.clearPictures();
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PublishedActivity.picked(this, adapter, requestCode, resultCode, data);
	}

	/** Where the item goes. */
	protected String addUrl() {
		return Url.ershou_addcar;
	}

	/** The item's type, sent with its pictures. */
	protected String type() {
		return "car";
	}

	private void publish() {
		String n = name.getText().toString().trim();
		String price = new_price.getText().toString().trim();
		// Only name and price are required; the other fields go as typed, even when empty.
		if ("".equals(n) || "".equals(price)) {
			Toast.makeText(this, "请填写名称和价格", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!InternetUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
			return;
		}
		sp = getSharedPreferences("xccm", MODE_PRIVATE);
		RequestBody formBody = new FormEncodingBuilder().add("username", sp.getString("username", ""))
				.add("name", n).add("new_price", price).add("run_km", run_km.getText().toString().trim())
				.add("city", city.getText().toString().trim()).add("phone", phone.getText().toString().trim())
				.add("content", content.getText().toString().trim()).build();
		// Stays disabled unless message 2 arrives, so repeated taps do not publish twice.
		submit.setClickable(false);
		// addUrl and type are called here, so an override changes where the item goes and which
		// type its pictures carry.
		PublishedActivity.sendWithPictures(client, new Request.Builder().url(addUrl()).post(formBody).build(),
				Url.ershouche_img, handler, "type", type());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clears the pictures, then still calls super, so the default back handling goes on.
			PublishedActivity.clearPictures();
		}
		return super.onKeyDown(keyCode, event);
	}
}
