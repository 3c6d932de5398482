/*
 * Shows one goods with its picture, prices and comments, and offers adding it to the cart or
 * buying it now. Every request goes through post, which runs on a worker thread, parses a
 * status-true reply into the bean class it was given, stores it in gi, gd or df, and sends the
 * given what code; refusals and failures send 3 with a text. load fetches goods (1) and comments
 * (2) together; buy now fetches the default address (4), whose handler case builds the order
 * intent from gi and df. Cart and buy now require gi loaded and a non-empty User.username.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.fenretia.adapter.Good_More_discuss_adapter;
import com.fenretia.model.Default;
import com.fenretia.model.Good_discuss;
import com.fenretia.model.Good_info;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the goods handed over as "good_id", its pictures (a tap opens Pic_look), price and comments; it goes into
 * the cart, or is bought at once.
 */
public class Good_detail extends Activity implements View.OnClickListener {
	OkHttpClient client = new OkHttpClient();
	/**
	 * Null until the goods reply arrives; the picture, cart and buy-now taps check it first.
	 */
	Good_info gi;
	Good_discuss gd;
	String good_id;
	/**
	 * The default address from the buy-now request, read by case 4.
	 */
	Default df;
	protected ListView lv_discuss;
	protected View head;
	protected ImageView good_img;
	protected TextView good_name, good_price, ord_price, freight, sellcount, shop_name, content, pic_count,
			discuss_none;

	/** 1: the goods, 2: its comments, 3: the server's message, 4: the default address, to pay. */
	Handler handler = new Handler() {
		// Runs on the main thread, where the handler was created, so views can be set.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first infor entry is shown.
				Good_info.Infor info = gi.getInfor().get(0);
				good_name.setText(info.getName());
				good_price.setText("￥" + info.getPrice());
				ord_price.setText("￥" + info.getOrd_price());
				freight.setText("运费：" + info.getFreight());
				sellcount.setText("已售" + info.getSellcount());
				shop_name.setText(info.getShop_name());
				content.setText(info.getContent());
				// A null picture list counts as zero pictures, and good_img loads only when there
				// is at least one.
				int size = info.getImg() == null ? 0 : info.getImg().size();
				pic_count.setText("共" + size + "张");
				if (size > 0) {
					ImageLoader.getInstance().displayImage(info.getImg().get(0).getImg(), good_img,
							Image_loderUtil.image_loderUtil());
				}
				break;
			case 2:
				lv_discuss.setAdapter(new Good_More_discuss_adapter(Good_detail.this, gd));
				// The empty notice sits in the list header, so it stays visible while the list has
				// no rows.
				discuss_none.setVisibility(gd.getInfor().size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case 3:
				Toast.makeText(Good_detail.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The first returned address is used; an empty list throws here.
				Default.Infor addr = df.getInfor().get(0);
				Intent intent = payIntent();
				intent.putExtra("address", addr.getAddress() + addr.getAddress_detail());
				intent.putExtra("name", addr.getName());
				intent.putExtra("mobile", addr.getMobile());
				// Buy now always orders a single item.
				intent.putExtra("buycount", "1");
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_good_detail);
		good_id = getIntent().getStringExtra("good_id");
		initView();
		if (InternetUtil.isNetworkConnected(this)) {
			load();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	protected void initView() {
		lv_discuss = (ListView) findViewById(R.id.lv_discuss);
		// Inflated against lv_discuss for its layout params but not attached; addHeaderView
		// attaches it, and false makes the header unselectable so taps on it are not item clicks.
		head = LayoutInflater.from(this).inflate(R.layout.good_detail_head, lv_discuss, false);
		lv_discuss.addHeaderView(head, null, false);
		good_img = (ImageView) head.findViewById(R.id.good_img);
		good_name = (TextView) head.findViewById(R.id.good_name);
		good_price = (TextView) head.findViewById(R.id.good_price);
		ord_price = (TextView) head.findViewById(R.id.ord_price);
		freight = (TextView) head.findViewById(R.id.freight);
		sellcount = (TextView) head.findViewById(R.id.sellcount);
		shop_name = (TextView) head.findViewById(R.id.shop_name);
		content = (TextView) head.findViewById(R.id.content);
		pic_count = (TextView) head.findViewById(R.id.pic_count);
		discuss_none = (TextView) head.findViewById(R.id.discuss_none);
		// OR keeps the existing paint flags and adds strike-through to the original price.
		ord_price.getPaint().setFlags(ord_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		good_img.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add_car).setOnClickListener(this);
		findViewById(R.id.buy_now).setOnClickListener(this);
	}

	/** The goods and its comments. */
	protected void load() {
		// The two requests run on separate threads, so messages 1 and 2 can arrive in either
		// order; each case touches only its own views.
		post(Url.good_detail, new FormEncodingBuilder().add("good_id", good_id)
				.add("username", User.username + "").build(), 1, Good_info.class);
		post(Url.evaluate, new FormEncodingBuilder().add("good_id", good_id).build(), 2, Good_discuss.class);
	}

	/** 立即购买: one of the goods, at its price and freight, to Payment_two (the address is added to it). */
	protected Intent payIntent() {
		// Reached only from case 4, which buy now sends only after loaded(), so gi is set.
		Good_info.Infor info = gi.getInfor().get(0);
		Intent intent = new Intent(this, Payment_two.class);
		intent.putExtra("goods_id", good_id);
		intent.putExtra("goods_name", info.getName());
		intent.putExtra("shop_id", info.getShop_id());
		intent.putExtra("freight", info.getFreight());
		// Total is price plus freight at two decimals: price "12.5" and freight "3" give "15.50".
		intent.putExtra("price", String.format("%.2f",
				Double.parseDouble(info.getPrice()) + Double.parseDouble(info.getFreight())));
		return intent;
	}

	/** Posts the form and hands the reply to the handler: the bean parsed and what on status true, else the message (3). */
	protected void post(final String url, final RequestBody formBody, final int what, final Class<?> bean) {
		final Request request = new Request.Builder().url(url).post(formBody).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// A non-2xx reply has its body closed, then becomes an IOException, so message
					// 3 shows the network text.
					if (!response.isSuccessful()) { response.body().close(); throw new IOException("Unexpected code " + response); }
					String msg = response.body().string();
					JSONObject reply = new JSONObject(msg);
					// With a null bean (add to cart) even a status-true reply ends here, so the
					// server's "msg" shows for success and refusal alike.
					if (!reply.getBoolean("status") || bean == null) {
						handler.obtainMessage(3, reply.getString("msg")).sendToTarget();
						return;
					}
					Object parsed = new Gson().fromJson(msg, bean);
					// The parsed type picks the field; a bean of another class is parsed but
					// stored nowhere, and what is still sent.
					if (parsed instanceof Good_info) {
						gi = (Good_info) parsed;
					} else if (parsed instanceof Good_discuss) {
						gd = (Good_discuss) parsed;
					} else if (parsed instanceof Default) {
						df = (Default) parsed;
					}
					// Sent only after the field is assigned, so the handler reads the new value.
					handler.sendEmptyMessage(what);
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(3, "网络请求失败，请稍后重试").sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(3, "网络请求失败，请稍后重试").sendToTarget();
				}
			}
		}).start();
	}

	protected boolean loaded() {
		return gi != null;
	}

	private boolean loggedIn() {
		// A null or empty username counts as logged out and gets the login prompt.
		if (User.username == null || "".equals(User.username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 加入购物车: one of this goods into the user's cart; the server's message is shown. */
	private void addCar() {
		// what 0 is never sent, since a null bean always ends in message 3.
		post(Url.settoshop_car, new FormEncodingBuilder().add("good_id", good_id)
				.add("shop_id", gi.getInfor().get(0).getShop_id())
				.add("username", User.username).add("buycount", "1").build(), 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.good_img:
			// Before the goods load, or with no picture list, the tap does nothing.
			if (gi == null || gi.getInfor().get(0).getImg() == null) {
				break;
			}
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (Good_info.Img img : gi.getInfor().get(0).getImg()) {
				imageUrls.add(img.getImg() + "");
			}
			Intent intent = new Intent(this, Pic_look.class);
			// An ArrayList goes as a Serializable extra under "image_urls", in the goods' picture
			// order.
			intent.putExtra("image_urls", imageUrls);
			startActivity(intent);
			break;
		case R.id.add_car:
			// gi is needed because the cart form sends the goods' shop_id.
			if (gi != null && loggedIn()) {
				addCar();
			}
			break;
		case R.id.buy_now:
			// The user's default address goes with the order; without one the server's message is shown.
			if (loaded() && loggedIn()) {
				post(Url.default_address, new FormEncodingBuilder().add("client_id", User.id + "").build(), 4,
						Default.class);
			}
			break;
		default:
			break;
		}
	}
}
