/*
 * Asks the server to confirm a finished payment and shows its reply as a Toast. Each public method
 * builds a two-field form from the current user and a value stored on MyApplication, then hands it
 * to yanzheng, which posts it on a new thread and passes the reply text to handler. The context is
 * kept in a field because the handler needs it later for the Toast.
 */
package com.welvatro.cjzx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.R;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果页. 支付界面付款成功后也调用它的方法, 让服务器验证这笔支付
 * (MyApplication.type_flag: 1 配件交易, 2 商品/购物车, 3 充值, 4 订单列表).
 */
public class WXPayEntryActivity extends Activity {
	private OkHttpClient client = new OkHttpClient();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_wxpay_entry);
	}

	/** 配件交易验证 */
	public void zhuanzhang(Context context) {
		RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername())
				.add("transfer_id", MyApplication.id).build();
		yanzheng(context, Url.transfer_success, formBody);
	}

	/** 商品、限时抢购、购物车订单验证 */
	public void payment_two(Context context) {
		RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername())
				.add("out_trade_no", MyApplication.out_trade_no).build();
		yanzheng(context, Url.order_success, formBody);
	}

	/** 订单列表中的订单验证 */
	public void dingDan(Context context) {
		RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername())
				.add("trade_id", MyApplication.order_id).build();
		yanzheng(context, Url.order_success, formBody);
	}

	/** 充值验证 */
	public void chongzhi(Context context) {
		// Unlike the other three, identifies the user by client_id and posts to a separate
		// recharge URL.
		RequestBody formBody = new FormEncodingBuilder().add("client_id", User.getId())
				.add("out_trade_no", MyApplication.out_trade_no).build();
		yanzheng(context, Url.success_person_pay, formBody);
	}

	private void yanzheng(Context context, String url, RequestBody formBody) {
		this.context = context;
		final Request request = new Request.Builder().url(url).post(formBody).build();
		// execute blocks, and Android forbids network calls on the main thread, so the request
		// runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					// A failed status closes the body and throws, landing in the outer catch with
					// the generic failure text.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					String msg = response.body().string();
					try {
						// The server's "msg" field is shown as-is; a reply that is not JSON or
						// lacks msg falls back to the failure text.
						JSONObject jo = new JSONObject(msg);
						Message message = handler.obtainMessage(1, jo.getString("msg"));
						handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(1, "支付验证失败").sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(1, "支付验证失败").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created with this instance, so it runs on that thread's looper and the Toast is shown there;
	 * only what = 1 is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
