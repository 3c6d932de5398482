/*
 * Checkout screen: totals the cart passed in by the caller, shows a delivery address and forwards
 * everything to Payment_shopcar. onCreate reads the grouped goods, the store list and the goods
 * price from the intent, then adds one freight charge per group. It then starts the
 * default-address request on a worker thread and builds the views. The address comes either from
 * that request (handler message 1) or from Select_address through onActivityResult with request
 * code 12. Both paths set nextname, nextphone and nextaddress, and submitting is refused until
 * nextname is set.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.ParentAdapter;
import com.fenretia.model.Default;
import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 * 
 * 类名：Settlement_activity
 * 
 * 功能描述：结算页面
 * 
 *************************************************************/
public class Settlement_activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private ListView parentListview;
	List<List<GoodsBean>> all_goodslist = null;
	List<StoreBean> storeList = null;
	private TextView total_price;
	private TextView shouhuo_name;
	private TextView shouhuo_phone;
	private TextView shouhuo_address;
	private TextView submit_good;
	private RelativeLayout shouhuo_detail;
	private TextView select_add;
	/**
	 * Goods total received from the caller, without freight.
	 */
	double all_price;
	List<Integer> freigh = new ArrayList<Integer>();
	/**
	 * Sum of one freight charge per goods group, in whole units because each charge is truncated
	 * to int.
	 */
	int all_freight = 0;
	OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private SharedPreferences sp;
	Default df;
	private String nextname;
	private String nextphone;
	private String nextaddress;
	// 其中，用Handler机制更新主线程界面：
	Handler handler = new Handler() {
		// 然后重写handlerMessage方法 ：
		@Override
		public void handleMessage(Message msg) {
			// Only the first entry of the parsed Default reply is used. Its fields fill the header
			// and are also kept in the next* fields for submission.
			switch (msg.what) {
			case 1:
				shouhuo_detail.setVisibility(View.VISIBLE);
				shouhuo_name.setText(df.getInfor().get(0).getName());
				shouhuo_phone.setText(df.getInfor().get(0).getMobile());
				shouhuo_address.setText(df.getInfor().get(0).getAddress()
						+ df.getInfor().get(0).getAddress_detail());
				nextname = df.getInfor().get(0).getName();
				nextphone = df.getInfor().get(0).getMobile();
				nextaddress = df.getInfor().get(0).getAddress()
						+ df.getInfor().get(0).getAddress_detail();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_settlement);
		Intent intent = getIntent();
		// The goodslist extra must be present, or the freight loop below fails on null.
		all_goodslist = (List<List<GoodsBean>>) intent
				.getSerializableExtra("goodslist");
		storeList = (List<StoreBean>) intent.getSerializableExtra("storelist");
		all_price = intent.getDoubleExtra("all_price", 0);
		// A group costs its highest freight, truncated to int: freights "5.5", "8" and "3" give 8,
		// and a single item at "6.9" gives 6. Each freight string must parse as a double, or
		// parsing throws.
		for (int i = 0; i < all_goodslist.size(); i++) {
			List<GoodsBean> list = all_goodslist.get(i);
			int freight = 0;
			for (int z = 0; z < list.size(); z++) {
				if (list.size() == 1) {
					String f = list.get(z).getFreight();
					double ff = Double.parseDouble(f);
					freight = (int) ff;
				} else {
					String fr = list.get(z).getFreight();
					double frr = Double.parseDouble(fr);
					if (frr > freight) {
						freight = (int) frr;
					}
				}
			}
			all_freight = all_freight + freight;
		}
		// The request starts before initView, but its results are posted to the main thread and
		// cannot run until onCreate returns, so the views that initView assigns are ready by then.
		getDefaultAdd();
		initView();
		// The numbers are added before the string join: 100.0 + 8 shows as "108.0", because
		// all_price is a double.
		total_price.setText(all_price + all_freight + "");
	}

	private void getDefaultAdd() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		// With no network only a toast appears, and no default address is filled in.
		if (isNet) {
			sp = getSharedPreferences("xccm", Context.MODE_PRIVATE);
			final String id = sp.getString("client_id", "");
			RequestBody formBody = new FormEncodingBuilder().add("client_id",
					id).build();
			final Request request = new Request.Builder()
					.url(Url.default_address).post(formBody).build();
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
						try {
							jo = new JSONObject(msg);
							// A false status is taken as no default address: the detail block is
							// hidden and the select-address link is shown instead.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								df = gson.fromJson(msg, Default.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										shouhuo_detail.setVisibility(View.GONE);
										select_add.setVisibility(View.VISIBLE);

									}
								});
							}
						} catch (JSONException e) {
							// Parse and network errors are only logged, and nothing on screen
							// changes.
							e.printStackTrace();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		parentListview = (ListView) findViewById(R.id.lv_parent);
		back = (ImageView) findViewById(R.id.back);
		total_price = (TextView) findViewById(R.id.all_price);
		shouhuo_detail = (RelativeLayout) findViewById(R.id.shouhuo_detail);
		select_add = (TextView) findViewById(R.id.select_add);
		shouhuo_name = (TextView) findViewById(R.id.shou_name);
		shouhuo_phone = (TextView) findViewById(R.id.shouhuo_phone);
		shouhuo_address = (TextView) findViewById(R.id.shouhuo_address);
		submit_good = (TextView) findViewById(R.id.submit_good);
		back.setOnClickListener(this);
		shouhuo_detail.setOnClickListener(this);
		select_add.setOnClickListener(this);
		submit_good.setOnClickListener(this);
		ParentAdapter pa = new ParentAdapter(this, storeList, all_goodslist);
		parentListview.setAdapter(pa);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shouhuo_detail:
			// Both the address block and the select link open Select_address with request code 12,
			// which onActivityResult matches.
			Intent intent = new Intent(this, Select_address.class);
			startActivityForResult(intent, 12);
			break;
		case R.id.select_add:
			Intent intent2 = new Intent(this, Select_address.class);
			startActivityForResult(intent2, 12);
			break;
		case R.id.submit_good:
			// "".equals is null-safe, so the null check after it still catches a missing name.
			// Submission needs an address from either the default request or Select_address.
			if ("".equals(nextname) || nextname == null
					|| nextname.length() <= 0) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent3 = new Intent(this, Payment_shopcar.class);
				intent3.putExtra("goodslist", (Serializable) all_goodslist);
				intent3.putExtra("storelist", (Serializable) storeList);
				// The forwarded amount includes freight, matching the total shown on screen.
				intent3.putExtra("all_price", all_price + all_freight);
				intent3.putExtra("name", nextname);
				intent3.putExtra("phone", nextphone);
				intent3.putExtra("address", nextaddress);
				startActivity(intent3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when Select_address ends by back press or through the address manager, so
		// the current address is kept. Only the request code is checked, not resultCode.
		if (data != null) {
			switch (requestCode) {
			case 12:
				shouhuo_detail.setVisibility(View.VISIBLE);
				select_add.setVisibility(View.GONE);
				nextname = data.getExtras().getString("name");
				nextphone = data.getExtras().getString("phone");
				nextaddress = data.getExtras().getString("address");
				shouhuo_name.setText(nextname);
				shouhuo_phone.setText(nextphone);
				shouhuo_address.setText(nextaddress);
				break;
			default:
				break;
			}
		}
	}
}
