/*
 * Shows the amount for an order passed in through Intent extras, lets the user pick WeChat, Alipay
 * or account balance, and then runs that payment. The three choice rows act as a radio group whose
 * state lives only in the check images' tags. WeChat and Alipay first POST the order to a server
 * on a worker thread, then parse the reply with Gson into wp2 or zfb. `handler` then hands that
 * reply to the matching SDK on the main thread, and Alipay's outcome returns through mHandler.
 * Balance payment is a single POST whose reply message is shown before the screen closes.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.WxPay2;
import com.fenretia.model.ZhiFuBao_pay;
import com.fenretia.util.ActivityManage;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDingdan extends Activity implements View.OnClickListener {
	/**
	 * Each check image's tag is "1" when unselected and "2" when selected; the layout must give
	 * every one an initial tag, because onClick calls equals on getTag() directly.
	 */
	private ImageView weixin_pay, zhifubao_pay, yu_e_pay;
	private TextView price, pay;
	private RelativeLayout rl_wx, rl_zfb, rl_yue;
	/**
	 * all_price is shown on screen and sent as total_fee in all three requests; out_trade_no is
	 * the keyid for WeChat and Alipay, while order_id is the trade_id for balance payment.
	 */
	private String all_price;
	String order_id;
	private String out_trade_no;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_payment2);
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		// 接受金额
		Intent intent = getIntent();
		all_price = intent.getStringExtra("all_price");
		out_trade_no = intent.getStringExtra("out_trade_no");
		order_id = intent.getStringExtra("order_id");
		// Copied into an application-wide static so the order id stays reachable outside this
		// activity.
		MyApplication.order_id = order_id;

		// Must run before setText below, because intView is what assigns price.
		intView();
		price.setText(all_price);
		// 将Activity加入管理器
		ActivityManage am = new ActivityManage();
		am.addActivity(this);
		// Built here but only connected in onStart and disconnected in onStop.
		client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void intView() {
		weixin_pay = (ImageView) findViewById(R.id.weixin_pay);
		zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
		yu_e_pay = (ImageView) findViewById(R.id.yu_e_pay);
		price = (TextView) findViewById(R.id.price);
		pay = (TextView) findViewById(R.id.pay);
		pb = (ProgressBar) findViewById(R.id.pb);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
		rl_wx.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		rl_yue.setOnClickListener(this);
		pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Tapping an unselected row marks it "2" and resets the other two to "1"; tapping the
		// selected row clears it, so at most one method is ever chosen. Example: WeChat chosen,
		// tap Alipay: Alipay goes to "2" and WeChat back to "1".
		switch (v.getId()) {
			case R.id.rl_wx:
				// 微信
				if (weixin_pay.getTag().equals("1")) {
					weixin_pay.setImageResource(R.mipmap.ic_checked);
					weixin_pay.setTag("2");
					zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
					zhifubao_pay.setTag("1");
					yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
					yu_e_pay.setTag("1");
				}
				else {
					weixin_pay.setImageResource(R.mipmap.ic_uncheck);
					weixin_pay.setTag("1");
				}
				break;
			case R.id.rl_zfb:// 支付宝
				if (zhifubao_pay.getTag().equals("1")) {
					zhifubao_pay.setImageResource(R.mipmap.ic_checked);
					zhifubao_pay.setTag("2");
					weixin_pay.setImageResource(R.mipmap.ic_uncheck);
					weixin_pay.setTag("1");
					yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
					yu_e_pay.setTag("1");
				}
				else {
					zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
					zhifubao_pay.setTag("1");
				}

				break;
			case R.id.rl_yue:// 余额
				if (yu_e_pay.getTag().equals("1")) {
					yu_e_pay.setImageResource(R.mipmap.ic_checked);
					yu_e_pay.setTag("2");
					zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
					zhifubao_pay.setTag("1");
					weixin_pay.setImageResource(R.mipmap.ic_uncheck);
					weixin_pay.setTag("1");
				}
				else {
					yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
					yu_e_pay.setTag("1");
				}

				break;
			case R.id.pay:
				// All three at "1" means nothing is chosen; otherwise exactly one tag is "2", so
				// only one branch below can run.
				if (weixin_pay.getTag().equals("1") && zhifubao_pay.getTag().equals("1") && yu_e_pay.getTag().equals("1")) {
					Toast.makeText(PayDingdan.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}
				else {
					if ("2".equals(weixin_pay.getTag())) {
						wxpay2();
					}
					else if ("2".equals(zhifubao_pay.getTag())) {
						zhifubao2();
					}
					else if ("2".equals(yu_e_pay.getTag())) {
						// Only the balance path shows the progress bar; yue2's callbacks hide it
						// again after a success or a network failure.
						pb.setVisibility(View.VISIBLE);
						yue2();
					}
				}
				break;
		}

	}

	/** 支付宝添加内容 */
	ZhiFuBao_pay zfb;

	/**
	 * Receives the signed order string from handler case 3. payV2 blocks, so it runs on a new
	 * thread. It stores the returned map in result before messaging mHandler, so the handler
	 * always reads the finished result on the main thread.
	 */
	private void zhifubao_pay(final String orderInfo) {
		// 签名
		zfb.getInfor().get(0).getAlipaysign();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayDingdan.this);
				// 调用支付接口，获取支付结果
				result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Written by the pay thread and read by mHandler after SDK_PAY_FLAG arrives.
	 */
	Map<String, String> result;
	private static final int SDK_PAY_FLAG = 1;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case SDK_PAY_FLAG:
		
					// Three outcomes: "9000" runs the order follow-up below, "8000" reports the
					// result as still being confirmed, and any other value, including a missing
					// key, reports failure.
					String resultStatus = result.get("resultStatus");
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayDingdan.this, "支付成功", Toast.LENGTH_SHORT).show();
						// Only dingDan is used on this instance, and it is given the application
						// context rather than this activity.
						WXPayEntryActivity wpe = new WXPayEntryActivity();
						wpe.dingDan(getApplicationContext());
					}
					else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayDingdan.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						}
						else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(PayDingdan.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				default:
					break;
			}
		};
	};

	/** 微信支付内容 */
	WxPay2 wp2;
	IWXAPI api;

	/**
	 * Builds the request from the first element of wp2's info list, so wxpay2 must have filled wp2
	 * with a non-empty list first. type_flag is set before sendReq, so it is already in place when
	 * the request leaves.
	 */
	private void weChatpay() {
  
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = wp2.getInfor().get(0).getPartnerid();
		req.prepayId = wp2.getInfor().get(0).getPrepayid();
		req.packageValue = wp2.getInfor().get(0).getNewpackage();
		req.nonceStr = wp2.getInfor().get(0).getNoncestr();
		req.timeStamp = wp2.getInfor().get(0).getTimestamp();
		req.sign = wp2.getInfor().get(0).getSign();
		MyApplication.type_flag = "4";
		api.sendReq(req);

	}

	/**
	 * One client is shared by all three request methods.
	 */
	private OkHttpClient client = new OkHttpClient();

	/**
	 * Posts username, total_fee and trade_id to Url.balance3. On any parsed reply it shows the
	 * server's msg and closes the screen, whether or not the payment went through.
	 */
	private void yue2() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername()).add("total_fee", all_price).add("trade_id", order_id).build();
			final Request request = new Request.Builder().url(Url.balance3).post(formBody).build();
			new Thread(new Runnable() {
				@SuppressWarnings("resource")
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						// Closing the body releases the connection, and throwing sends non-2xx
						// replies into the same failure branch as network errors.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										Toast.makeText(PayDingdan.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
										// finish is called whatever msg says; hiding the bar
										// afterwards still works because the view exists until the
										// activity is destroyed.
										finish();
										pb.setVisibility(View.GONE);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							// A reply that is not JSON is only logged, so the progress bar stays
							// visible and no message is shown.
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pb.setVisibility(View.GONE);
								Toast.makeText(PayDingdan.this, "支付失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
		else {
			Toast.makeText(PayDingdan.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by all three request paths and their UI runnables, which read msg from it after the
	 * worker thread assigned it.
	 */
	private JSONObject jo;

	/**
	 * Same request as zhifubao2 except paytype "3" and a different endpoint. A success reply is
	 * mapped into WxPay2, and message 2 then launches WeChat on the main thread.
	 */
	private void wxpay2() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "3").add("total_fee", all_price).add("keyid", out_trade_no).build();
			final Request request = new Request.Builder().url("http://203.0.113.10/app/plugins/OnlinePay/Weixinpay/weixinpay_get.php").post(formBody).build();
			new Thread(new Runnable() {
				@SuppressWarnings("resource")
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// getBoolean throws when success is missing or not a boolean; that
							// case is only logged below and the user sees nothing.
							boolean flag = jo.getBoolean("success");
							if (flag) {
								Gson g = new Gson();
								wp2 = g.fromJson(msg, WxPay2.class);
								handler.sendEmptyMessage(2);
							}
							else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(PayDingdan.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						// Network and HTTP errors are only logged here, unlike the balance path,
						// which also shows a failure toast.
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			Toast.makeText(PayDingdan.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/** 请求支付宝签名 */
	private void zhifubao2() {
		// Posts paytype "1" and, if success is true, maps the reply into ZhiFuBao_pay. Message 3
		// then starts the Alipay payment with the returned signature.
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "1").add("total_fee", all_price).add("keyid", out_trade_no).build();
			final Request request = new Request.Builder().url("http://203.0.113.10/app/plugins/OnlinePay/Alipay/alipaysign_get.php").post(formBody).build();
			new Thread(new Runnable() {
				@SuppressWarnings("resource")
				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							boolean flag = jo.getBoolean("success");
							if (flag) {
								Gson g = new Gson();
								zfb = g.fromJson(msg, ZhiFuBao_pay.class);
								// zfb is assigned before the message is sent, so handler case 3
								// reads the new value.
								handler.sendEmptyMessage(3);
							}
							else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(PayDingdan.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			Toast.makeText(PayDingdan.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves control from the worker threads back to the main thread: 2 starts the WeChat request
	 * and 3 passes the first alipaysign to zhifubao_pay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					weChatpay();
					break;
				case 3:
					zhifubao_pay(zfb.getInfor().get(0).getAlipaysign());
					break;
			}
		};
	};

	// App Indexing API
	private GoogleApiClient client2;

	/**
	 * Describes this page as a completed view action; onStart and onStop each build a new one from
	 * the same fixed name and URL.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("Payment_two Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before indexing starts, and onStop reverses the order, ending
		// indexing before disconnecting.
		client2.connect();
		AppIndex.AppIndexApi.start(client2, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client2, getIndexApiAction());
		client2.disconnect();
	}
}
