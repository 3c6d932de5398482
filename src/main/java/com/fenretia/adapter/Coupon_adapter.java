/*
 * Lists coupons from a CouponBean and lets the user claim one. Each row shows the amount, with a
 * background picked by that amount, plus start and end times and a claim label. A tap on an
 * unclaimed row reads the stored username, posts it with the coupon id on a new thread through the
 * shared OkHttpClient, and reports the JSON "status" back through the handler. The success message
 * carries the row view so the handler can relabel that row as claimed.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.model.CouponBean;
import com.fenretia.model.Url;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.TimeTo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon_adapter extends BaseAdapter {
	CouponBean cb;
	Context context;
	private OkHttpClient client = new OkHttpClient();
	private JSONObject jo = new JSONObject();
	private SharedPreferences sp;
	/**
	 * The Handler binds to the Looper of the thread that creates the adapter, so the adapter must
	 * be built on the main thread for the toasts and label change to run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "领取成功，请查询余额", Toast.LENGTH_SHORT).show();
				((TextView) ((View) msg.obj).findViewById(R.id.get_coupon))
						.setText("已领取");
				break;
			case 2:
				Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * This constructor leaves cb and context unset, so only the two-argument form gives a working
	 * adapter.
	 */
	public Coupon_adapter() {
		super();
	}

	public Coupon_adapter(Context _context, CouponBean infor) {
		super();
		this.cb = infor;
		this.context = _context;
	}

	@Override
	public int getCount() {

		return cb.getInfor().size();
	}

	@Override
	public Object getItem(int position) {
		return cb.getInfor().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_coupon_lv, null);
		TextView coupon_money = (TextView) itemView
				.findViewById(R.id.coupon_money);
		TextView coupon_time = (TextView) itemView
				.findViewById(R.id.coupon_time);
		TextView coupon_end_time = (TextView) itemView
				.findViewById(R.id.coupon_end_time);
		final TextView get_coupon = (TextView) itemView
				.findViewById(R.id.get_coupon);
		// The price is parsed as a double and truncated; "20.00" becomes 20 and gets coupon_bg2,
		// while any amount other than 10, 20, 30 or 40 keeps the layout's background.
		int price = (int) Double.parseDouble(cb.getInfor().get(position)
				.getPrice());
		coupon_money.setText(price + "");
		if (price == 10) {
			itemView.setBackgroundResource(R.mipmap.coupon_bg1);
		} else if (price == 20) {
			itemView.setBackgroundResource(R.mipmap.coupon_bg2);
		} else if (price == 30) {
			itemView.setBackgroundResource(R.mipmap.coupon_bg3);
		} else if (price == 40) {
			itemView.setBackgroundResource(R.mipmap.coupon_bg4);
		}
		String time = cb.getInfor().get(position).getStart_time();
		String time1 = TimeTo.LongToString(time);
		coupon_time.setText(time1);
		String end_time = cb.getInfor().get(position).getEnd_time();
		end_time = TimeTo.LongToString(end_time);
		coupon_end_time.setText(end_time);
		// Status "1" marks the coupon as already claimed, and the click handler checks this same
		// label text to decide whether to send a request.
		if ("1".equals(cb.getInfor().get(position).getStatus())) get_coupon.setText("已领取");
		// An alpha of 100 out of 255 draws the label background partly transparent.
		get_coupon.getBackground().setAlpha(100);
		get_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 领取优惠券
				String get_coupon_text = get_coupon.getText().toString();
				if (!"已领取".equals(get_coupon_text)) {
					getcoupon(position, itemView);
				}
			}
		});
		return itemView;
	}

	/**
	 * 领取优惠券
	 */
	private void getcoupon(int position, final View v) {
		// The connectivity check and the request building run on the UI thread; only the blocking
		// execute() runs on the new thread.
		boolean isNet = InternetUtil.isNetworkConnected(context);
		if (isNet) {
			sp = context.getSharedPreferences("xccm", Context.MODE_PRIVATE);
			// A missing username is sent as an empty string.
			String username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder()
					.add("discount_id", cb.getInfor().get(position).getId())
					.add("username", username).build();
			final Request request = new Request.Builder()
					.url(Url.get_coupon).post(formBody).build();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// ok stays false unless the server returns status true, so any other outcome
					// sends failure message 2 exactly once.
					boolean ok = false;
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx body is closed and turned into an IOException, which ends in
						// the same failure message.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						String msg = response.body().string();
						try {
							JSONObject jo = new JSONObject(msg);
							if (jo.getBoolean("status")) {
								ok = true;
								Message message = new Message();
								// The row view passed in lets the handler find this row's
								// get_coupon label and mark it claimed.
								message.obj = v;
								message.what = 1;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (!ok) {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		} else {
			Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
}
