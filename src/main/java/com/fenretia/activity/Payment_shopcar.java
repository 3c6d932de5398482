/*
 * Takes a shopping-cart checkout passed in by Intent and pays for it by WeChat Pay, Alipay or
 * account balance. Tapping one of three rows toggles a radio-like selection kept in each icon's
 * tag. The pay button posts the whole cart to the server to create an order, and the reply, parsed
 * into wp, reaches handler on the main thread. handler then branches on the selected method:
 * Alipay and WeChat each make a second request for signed parameters before launching their SDK,
 * while balance posts straight to a balance endpoint. Worker threads share jo, wp, wp2, zfb and
 * result with the handlers, each written before the message or runnable that reads it is posted.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.WxPay;
import com.fenretia.model.WxPay2;
import com.fenretia.model.ZhiFuBao_pay;
import com.fenretia.util.ActivityManage;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//支付界面
public class Payment_shopcar extends Activity implements View.OnClickListener{
	private ProgressBar pb;
	private ImageView weixin_pay,zhifubao_pay,yu_e_pay;
	/**
	 * One client is shared by the order, Alipay, WeChat and balance requests.
	 */
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Last parsed server reply; UI-thread runnables read its "msg" to show the server's message
	 * after the worker thread has stored it here.
	 */
	private JSONObject jo;
	private TextView price, pay;
	/**
	 * Created and registered in onCreate, and used later by weChatpay to send the payment request.
	 */
	IWXAPI api; 
	private WxPay wp;
	private WxPay2 wp2;
	ZhiFuBao_pay zfb;
	/**
	 * One inner list of goods per store; the outer index m must line up with the same index in
	 * storeList.
	 */
	List<List<GoodsBean>> all_goodslist=null;
	List<StoreBean> storeList=null;
	private RelativeLayout rl_wx,rl_zfb,rl_yue;
	private String mobile,address,name,goods_name,buycount,goods_id;
	/**
	 * Falls back to 0 when the Intent carries no "all_price" extra.
	 */
	double all_price;
	String total_price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this,
				getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_payment2);
		//微信appid
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		Intent intent=getIntent(); 
		all_goodslist=(List<List<GoodsBean>>) intent.getSerializableExtra("goodslist");
		storeList=(List<StoreBean>) intent.getSerializableExtra("storelist");
		all_price= intent.getDoubleExtra("all_price", 0);
		name=intent.getStringExtra("name");
		address=intent.getStringExtra("address");
		mobile=intent.getStringExtra("phone");
		intView();
		// Shows the raw double, so 12.5 displays as "12.5" and a missing price displays as "0.0".
		price.setText(""+all_price);
		ActivityManage am=new ActivityManage();
		 am.addActivity(this);
	}
	private void intView(){
		pb = (ProgressBar) findViewById(R.id.pb);
		weixin_pay=(ImageView) findViewById(R.id.weixin_pay);
		zhifubao_pay=(ImageView) findViewById(R.id.zhifubao_pay);
		yu_e_pay=(ImageView) findViewById(R.id.yu_e_pay);
		price=(TextView) findViewById(R.id.price);
		pay=(TextView) findViewById(R.id.pay);
		
		rl_wx=(RelativeLayout) findViewById(R.id.rl_wx);
		rl_zfb=(RelativeLayout) findViewById(R.id.rl_zfb);
		rl_yue=(RelativeLayout) findViewById(R.id.rl_yue);

		rl_wx.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		rl_yue.setOnClickListener(this);
		pay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each icon's tag holds "1" for unselected or "2" for selected, and it must already be
		// set, because getTag().equals would throw on null.
		switch (v.getId()) {
		case R.id.rl_wx://微信支付
			// Selecting one method resets the other two to "1", so at most one tag is ever "2".
			// Tapping the selected row again clears it, leaving nothing selected.
			if(weixin_pay.getTag().equals("1")){
				weixin_pay.setImageResource(R.mipmap.ic_checked);
				weixin_pay.setTag("2");
				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");
				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			}else{
				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");
			}
			break;
		case R.id.rl_zfb:
			if(zhifubao_pay.getTag().equals("1")){
				zhifubao_pay.setImageResource(R.mipmap.ic_checked);
				zhifubao_pay.setTag("2");
				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");
				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			}else{
				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");
			}			
			break;
		case R.id.rl_yue:
			if(yu_e_pay.getTag().equals("1")){
				yu_e_pay.setImageResource(R.mipmap.ic_checked);
				yu_e_pay.setTag("2");
				zhifubao_pay.setImageResource(R.mipmap.ic_uncheck);
				zhifubao_pay.setTag("1");
				weixin_pay.setImageResource(R.mipmap.ic_uncheck);
				weixin_pay.setTag("1");
			}else{
				yu_e_pay.setImageResource(R.mipmap.ic_uncheck);
				yu_e_pay.setTag("1");
			}
			break;
		case R.id.pay:
			// All three tags being "1" means no method is chosen, so no order is created.
			if(weixin_pay.getTag().equals("1")&&zhifubao_pay.getTag().equals("1")&&yu_e_pay.getTag().equals("1")){
				Toast.makeText(Payment_shopcar.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else{
				pay();
			}	
			break;
		default:
			break;
		}
		
	}
	// 支付
	private void pay() {
		// The network check comes before any work. When offline, only a "no network connection"
		// toast is shown.
		boolean isNet = InternetUtil.isNetworkConnected(Payment_shopcar.this);
		if (isNet) {
			StringBuffer sbid=new StringBuffer();
			StringBuffer sborderid=new StringBuffer();
			StringBuffer sbname=new StringBuffer();
			StringBuffer sbcount=new StringBuffer();
			StringBuffer sbshop_id=new StringBuffer();
			// Flattens the per-store goods into parallel comma-joined strings, repeating the store
			// id once per item. For example, store A with two items and store B with one item
			// gives shop_id "A,A,B".
			for (int m = 0; m < all_goodslist.size(); m++) {
				List<GoodsBean> list=all_goodslist.get(m);
				for (int j = 0; j < list.size(); j++) {
					sbid.append(list.get(j).getGood_id()+",");
					sbcount.append(list.get(j).getCount()+",");
					sbname.append(list.get(j).getName()+",");
					sborderid.append(list.get(j).getOrder_id()+",");
					String shop_id = storeList.get(m).getId();
					sbshop_id.append(shop_id+",");
				}
			}
			// Strips the trailing comma from the ids, names, counts and shop ids built by the
			// loop.
			sbid.deleteCharAt(sbid.length()-1);
			sbname.deleteCharAt(sbname.length()-1);;
			sbcount.deleteCharAt(sbcount.length()-1);
			sbshop_id.deleteCharAt(sbshop_id.length()-1);
			String client_id = User.getId();
			RequestBody formBody = new FormEncodingBuilder()
					.add("client_id",client_id)
					.add("goods_id",String.valueOf(sbid))
					.add("goods_name",String.valueOf(sbname))
					.add("order_id",String.valueOf(sborderid))
					.add("content", "")
					.add("shop_id",String.valueOf(sbshop_id))
					.add("buycount",String.valueOf(sbcount))
					.add("name", name)
					.add("mobile", mobile)
					.add("address", address)
					.build();
			// This order-creation request is sent whichever method is selected; the
			// method-specific step starts only when handler receives message 1.
			Request request = new Request.Builder().url(Url.shopcar_wxpay)
					.post(formBody).build();
			// execute() blocks, so the call runs on a new thread, and results return through
			// handler or runOnUiThread.
			new Thread(new Runnable() {
				public void run() 
				{
					try {
						Response response = client.newCall(request).execute();
						// A non-2xx reply closes the body and throws, which lands in the outer
						// IOException catch and then showPayFailed.
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg = response.body().string();
						
						try {
							jo = new JSONObject(msg);
							// When "status" is true, the whole reply is parsed into wp. When it is
							// false, the server's "msg" is toasted on the UI thread. Malformed
							// JSON goes to showPayFailed.
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								wp = gson.fromJson(msg, WxPay.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(
													Payment_shopcar.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							showPayFailed();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showPayFailed();
					}
				}
			}).start();
		} else {
			Toast.makeText(Payment_shopcar.this, "网络无连接",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Uses runOnUiThread so worker threads can call it. It hides the progress bar and shows a
	 * "payment failed" toast.
	 */
	private void showPayFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb.setVisibility(View.GONE);
				Toast.makeText(Payment_shopcar.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//支付宝支付
	private void zhifubao_pay(final String orderInfo) {
		// payV2 blocks until the Alipay flow returns, so it runs on its own thread. Its map is
		// stored in result before message 1 is sent to mHandler, which reads it.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(Payment_shopcar.this);
				result = alipay.payV2(orderInfo,true);
				Message msg = new Message();
				msg.what =1;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	Map<String,String> result;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String resultStatus = result.get("resultStatus");
				// "9000" shows the success toast and calls payment_two with the application
				// context. "8000" shows the "payment result being confirmed" toast. Any other
				// value, including a missing key (TextUtils.equals gives false for null), shows
				// "payment failed".
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Payment_shopcar.this, "支付成功", Toast.LENGTH_SHORT).show();
					WXPayEntryActivity wpe = new WXPayEntryActivity();
					wpe.payment_two(getApplicationContext());
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Payment_shopcar.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Payment_shopcar.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			}
		};
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The order number is copied to MyApplication before branching, so it is set
				// whichever payment path follows.
				MyApplication.out_trade_no = wp.getInfor().getOut_trade_no();
				// Alipay is checked first, then WeChat. pay() only runs when some tag is "2", so
				// reaching the last branch means balance was chosen.
				if ("2".equals(zhifubao_pay.getTag())) {
					zhifubao2();
				} else if ("2".equals(weixin_pay.getTag())){
					wxpay2();
				} else {
					// The progress bar is shown only for balance payment; yue2's callback or
					// showPayFailed hides it again.
					pb.setVisibility(View.VISIBLE);
					yue2();
				}
				break;
			case 2:
				weChatpay();
				break;
			case 3:
				// Passes the first element's alipaysign as the order string to the Alipay SDK.
				zhifubao_pay(zfb.getInfor().get(0).getAlipaysign());
				break;
			default:
				break;
			}
		}
	};
	private void zhifubao2() {
		boolean isNet = InternetUtil
				.isNetworkConnected(Payment_shopcar.this);
		if (isNet) {
			// The request reuses the order number and total fee from wp. It differs from the
			// WeChat request only in its URL and paytype value.
			String keyid = wp.getInfor().getOut_trade_no();
			RequestBody formBody = new FormEncodingBuilder()
					.add("token", "")
					.add("keytype", "2")
					.add("paytype", "1")
					.add("total_fee", wp.getInfor().getTotal_fee())
					.add("keyid", keyid).build();
			Request request = new Request.Builder()
					.url("http://203.0.113.1/app/plugins/OnlinePay/Alipay/alipaysign_get.php")
					.post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request)
								.execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// This endpoint signals success with "success" rather than "status".
							// JSON and network failures here are only printed to the log, with no
							// toast.
							if (jo.getBoolean("success")) {
								Gson gson = new Gson();
								zfb = gson.fromJson(msg,
										ZhiFuBao_pay.class);
								handler.sendEmptyMessage(3);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(
													Payment_shopcar.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Payment_shopcar.this, "网络无连接",
					Toast.LENGTH_SHORT).show();
		}
	}
	// 微信支付
	private void weChatpay() {
		// Every field is copied from the first element of wp2's infor list, which wxpay2 stored
		// before sending message 2.
		PayReq req = new PayReq();

		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = wp2.getInfor().get(0).getPartnerid();
		req.prepayId = wp2.getInfor().get(0).getPrepayid();
		req.packageValue = wp2.getInfor().get(0).getNewpackage();
		req.nonceStr = wp2.getInfor().get(0).getNoncestr();
		req.timeStamp = wp2.getInfor().get(0).getTimestamp();
		req.sign = wp2.getInfor().get(0).getSign();
		// The shared static flag is written before sendReq hands control to WeChat.
		MyApplication.type_flag = "2";
		api.sendReq(req);
	}
	private void yue2() {
		boolean isNet = InternetUtil.isNetworkConnected(Payment_shopcar.this);
		if (isNet) {
			// Pays from the account balance using the username plus the total fee and order number
			// returned by the order-creation request.
			RequestBody formBody = new FormEncodingBuilder()
					.add("username", User.getUsername())
					.add("total_fee", wp.getInfor().getTotal_fee())
					.add("out_trade_no", wp.getInfor().getOut_trade_no())
					.build();
			Request request = new Request.Builder()
					.url(Url.balance2).post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// Any parseable reply hides the progress bar, toasts the server's
							// "msg" and closes the screen, whether the payment worked or not. If
							// "msg" is missing, the JSONException is caught before finish() runs,
							// so the screen stays open.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										pb.setVisibility(View.GONE);
										Toast.makeText(Payment_shopcar.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
			Toast.makeText(Payment_shopcar.this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
		}
	}
	private void wxpay2() {
		boolean isNet = InternetUtil
				.isNetworkConnected(Payment_shopcar.this);
		if (isNet) {
			// This is the WeChat counterpart of zhifubao2: the same fields with a different
			// paytype and URL, and errors are only logged.
			String keyid = wp.getInfor().getOut_trade_no();
			RequestBody formBody = new FormEncodingBuilder()
					.add("token", "")
					.add("keytype", "2")
					.add("paytype", "3")
					.add("total_fee", wp.getInfor().getTotal_fee())
					.add("keyid", keyid).build();
			Request request = new Request.Builder()
					.url("http://203.0.113.1/app/plugins/OnlinePay/Weixinpay/weixinpay_get.php")
					.post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request)
								.execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
						String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							// On "success", the reply is parsed into wp2 and message 2 makes
							// handler call weChatpay on the main thread.
							if (jo.getBoolean("success")) {
								Gson gson = new Gson();
								wp2 = gson
										.fromJson(msg, WxPay2.class);
								handler.sendEmptyMessage(2);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											Toast.makeText(
													Payment_shopcar.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Payment_shopcar.this, "网络无连接",
					Toast.LENGTH_SHORT).show();
		}
	}
}
