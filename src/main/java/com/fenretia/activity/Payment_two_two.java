/*
 * Runs the goods checkout screen: the user picks one of three payment methods (WeChat, Alipay or
 * account balance), then an order is created on the server and paid with the chosen method. The
 * pay button posts the order, and the main-thread handler reads the selection tags to start one of
 * three follow-up requests. The Alipay and WeChat requests fetch signed parameters and pass them
 * to the Alipay SDK or the WeChat API through further handler messages, while the balance request
 * settles the order directly. Each network call runs on its own thread and writes shared fields
 * (jo, wp, wp2, zfb, result) that the handlers then read on the main thread.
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
import com.fenretia.model.WxPay;
import com.fenretia.model.WxPay2;
import com.fenretia.model.ZhiFuBao_pay;
import com.fenretia.util.ActivityManage;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品支付页面
 */
public class Payment_two_two extends Activity implements View.OnClickListener {
	private RelativeLayout rl_wx;
	private RelativeLayout rl_zfb;
	private RelativeLayout rl_yue;
	private ProgressBar pb;

	private OkHttpClient client = new OkHttpClient();

	/**
	 * The selection state of each method is kept in its image view's tag: "2" means chosen and "1"
	 * means not. onClick keeps at most one tag at "2", and handler case 1 reads the tags to decide
	 * which payment to run.
	 */
	private ImageView weixin_pay;
	private ImageView zhifubao_pay;
	private ImageView yu_e_pay;

	private TextView price;// 总支付金额
	private TextView pay;// 支付

	/**
	 * These fields are filled on worker threads and read later on the main thread after a handler
	 * message. wp must be set by pay() before wxpay2, zhifubao2 or yue2 runs, because all three
	 * read its order number and total fee.
	 */
	private JSONObject jo;
	private WxPay wp;
	private WxPay2 wp2;
	ZhiFuBao_pay zfb;
	IWXAPI api;

	private String address;
	private String buycount;
	private String goods_name;
	private String goods_id;
	private String name;
	private String mobile;
	String total_price;
	private String shop_id;

	/**
	 * Message codes: 1 means the order was created (wp is set), 2 means the WeChat prepay data
	 * arrived (wp2 is set), and 3 means the Alipay sign arrived (zfb is set).
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The order number is stored in the application-wide field before any method
				// starts, so it is already in place whichever branch follows.
				MyApplication.out_trade_no = wp.getInfor().getOut_trade_no();
				if ("2".equals(zhifubao_pay.getTag())) {
					zhifubao2();
				} else if ("2".equals(weixin_pay.getTag())) {
					wxpay2();
				} else {
					pb.setVisibility(View.VISIBLE);
					yue2();
				}
				break;
			case 2:
				weChatpay();
				break;

			case 3:
				// Only the first sign in the list is used. An empty list would throw here on the
				// main thread.
				zhifubao_pay(zfb.getInfor().get(0).getAlipaysign());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_payment2);

		// The WeChat API is registered with the same app id that weChatpay later puts into
		// PayReq.appId.
		api = WXAPIFactory.createWXAPI(Payment_two_two.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		buycount = intent.getStringExtra("buycount");
		goods_name = intent.getStringExtra("goods_name");
		goods_id = intent.getStringExtra("goods_id");
		name = intent.getStringExtra("name");
		mobile = intent.getStringExtra("mobile");
		total_price = intent.getStringExtra("price");

		// Must run before price.setText, because intView is what assigns the price view.
		intView();
		price.setText(total_price);
		ActivityManage am = new ActivityManage();
		am.addActivity(this);
		// Built here, connected in onStart and disconnected in onStop.
		client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void intView() {
		pb = (ProgressBar) findViewById(R.id.pb);
		weixin_pay = (ImageView) findViewById(R.id.weixin_pay);
		zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
		yu_e_pay = (ImageView) findViewById(R.id.yu_e_pay);
		price = (TextView) findViewById(R.id.price);
		pay = (TextView) findViewById(R.id.pay);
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
		switch (v.getId()) {
		case R.id.rl_wx:
			// Choosing a row clears the other two, so only one method stays selected. Tapping an
			// already chosen row unselects it, which leaves no method chosen. getTag() must be
			// non-null here, since equals is called on it.
			if (weixin_pay.getTag().equals("1")) {
				weixin_pay.setImageResource(R.mipmap.ic_checked);
				weixin_pay.setTag("2");

				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");

				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			} else {
				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");
			}
			break;

		case R.id.rl_zfb:
			if (zhifubao_pay.getTag().equals("1")) {
				zhifubao_pay.setImageResource(R.mipmap.ic_checked);
				zhifubao_pay.setTag("2");

				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");

				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			} else {
				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");
			}
			break;

		case R.id.rl_yue:
			if (yu_e_pay.getTag().equals("1")) {
				yu_e_pay.setImageResource(R.mipmap.ic_checked);
				yu_e_pay.setTag("2");

				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");

				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");
			} else {
				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			}
			break;

		case R.id.pay:
			// All three tags at "1" means nothing is chosen, so no request is made.
			if (weixin_pay.getTag().equals("1") && zhifubao_pay.getTag().equals("1")
					&& yu_e_pay.getTag().equals("1")) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else {
				pay();
			}
			break;
		default:
			break;
		}
	}

	// 支付
	private void pay() {
		// When offline, only a toast is shown and no order is created.
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// Every Intent extra plus the logged-in User.id is posted to create the order; the
			// chosen method pays for that order afterwards.
			RequestBody formBody = new FormEncodingBuilder().add("goods_id", goods_id).add("goods_name", goods_name)
					.add("buycount", buycount).add("address", address).add("name", name).add("mobile", mobile)
					.add("client_id", User.id).build();
			final Request request = new Request.Builder().url(Url.wxpay).post(formBody).build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// execute() blocks until the reply arrives, which is why this runs on a
						// separate thread.
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							// The body is closed before throwing so the connection is released.
							// The IOException is caught below and ends in showPayFailed.
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}

						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// If the "status" key is missing, or the reply is not JSON, a
							// JSONException is thrown and leads to showPayFailed.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								wp = gson.fromJson(msg, WxPay.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											Toast.makeText(Payment_two_two.this, jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showPayFailed();
						}

					} catch (IOException e) {
						e.printStackTrace();
						showPayFailed();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the spinner and shows a failure toast. It can be called from worker threads because it
	 * posts its work to the UI thread.
	 */
	private void showPayFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb.setVisibility(View.GONE);
				Toast.makeText(Payment_two_two.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Written by the Alipay thread before it sends the message, so mHandler reads the completed
	 * result.
	 */
	Map<String, String> result;

	// 支付宝支付
	private void zhifubao_pay(final String orderInfo) {
		// payV2 blocks until the user finishes in the Alipay flow, so it runs on its own thread.
		// Its status map is then handed to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(Payment_two_two.this);
				// 调用支付接口，获取支付结果
				result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "9000" leads to the success path, "8000" means the outcome is still pending, and
				// any other value, including a missing one, is reported as failure.
				String resultStatus = result.get("resultStatus");
				// 9000 支付成功
				// 8000 支付结果确认中
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Payment_two_two.this, "支付成功", Toast.LENGTH_SHORT).show();
					// The success handling is delegated to payment_two, called on a directly
					// created instance with the application context.
					WXPayEntryActivity wpe = new WXPayEntryActivity();
					wpe.payment_two(getApplicationContext());
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Payment_two_two.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(Payment_two_two.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Builds the WeChat request from the first entry of wp2, so it requires a successful wxpay2
	 * reply. The app id must match the one registered in onCreate.
	 */
	private void weChatpay() {

		PayReq request = new PayReq();
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = wp2.getInfor().get(0).getPartnerid();
		request.prepayId = wp2.getInfor().get(0).getPrepayid();
		request.packageValue = wp2.getInfor().get(0).getNewpackage();
		request.nonceStr = wp2.getInfor().get(0).getNoncestr();
		request.timeStamp = wp2.getInfor().get(0).getTimestamp();
		request.sign = wp2.getInfor().get(0).getSign();
		// The global flag is set to "2" before the request is handed to WeChat.
		MyApplication.type_flag = "2";
		api.sendReq(request);

	}

	// 调用微信支付
	private void wxpay2() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// The order number created by pay() is sent as keyid, together with the total fee from
			// the same reply.
			String keyid = wp.getInfor().getOut_trade_no();
			// keytype "2" is shared with zhifubao2; paytype "3" is what selects WeChat here, while
			// zhifubao2 sends "1".
			RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "3")
					.add("total_fee", wp.getInfor().getTotal_fee()).add("keyid", keyid).build();
			final Request request = new Request.Builder()
					.url("http://203.0.113.10/hm_cjzx/plugins/OnlinePay/Weixinpay/weixinpay_get.php").post(formBody)
					.build();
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
							// This endpoint signals success with "success", not the "status" key
							// that pay() checks.
							if (jo.getBoolean("success")) {
								Gson gson = new Gson();
								wp2 = gson.fromJson(msg, WxPay2.class);
								handler.sendEmptyMessage(2);
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											Toast.makeText(Payment_two_two.this, jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e) {
							// On this path a parse or network failure is only printed to the stack
							// trace, and no toast is shown.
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

	// 余额支付二
	private void yue2() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			// Settles the order from the account balance: it sends the username and the order's
			// fee and number taken from wp.
			RequestBody formBody = new FormEncodingBuilder().add("username", User.getUsername())
					.add("total_fee", wp.getInfor().getTotal_fee())
					.add("out_trade_no", wp.getInfor().getOut_trade_no()).build();
			final Request request = new Request.Builder().url(Url.balance2).post(formBody).build();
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
							// Any reply that parses as JSON shows its "msg" and closes the screen,
							// whatever the outcome. If "msg" is missing, the JSONException is
							// caught inside the runnable and the screen stays open.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										pb.setVisibility(View.GONE);
										Toast.makeText(Payment_two_two.this, jo.getString("msg"), Toast.LENGTH_SHORT)
												.show();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							showPayFailed();
						}

					} catch (IOException e) {
						e.printStackTrace();
						showPayFailed();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void zhifubao2() {
		boolean isNet = InternetUtil.isNetworkConnected(this);
		if (isNet) {
			String keyid = wp.getInfor().getOut_trade_no();
			// Same form as wxpay2 except paytype "1". The returned sign goes to zhifubao_pay
			// through message 3.
			RequestBody formBody = new FormEncodingBuilder().add("token", "").add("keytype", "2").add("paytype", "1")
					.add("total_fee", wp.getInfor().getTotal_fee()).add("keyid", keyid).build();
			final Request request = new Request.Builder()
					.url("http://203.0.113.10/hm_cjzx/plugins/OnlinePay/Alipay/alipaysign_get.php").post(formBody)
					.build();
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
							if (jo.getBoolean("success")) {
								Gson gson = new Gson();
								zfb = gson.fromJson(msg, ZhiFuBao_pay.class);
								handler.sendEmptyMessage(3);
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											Toast.makeText(Payment_two_two.this, jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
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
		} else {
			Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}

	private GoogleApiClient client2;

	/**
	 * The same view action is built for both start and end, so the two calls describe the same
	 * page.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("Payment_two Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before indexing starts. onStop ends indexing before it
		// disconnects, keeping the reverse order.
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
