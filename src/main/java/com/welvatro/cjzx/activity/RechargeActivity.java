/*
 * Lets the user top up an amount by Alipay, WeChat Pay or UnionPay. The amount, an order id and a
 * flag come from the launching intent. The pay button strips the currency sign from the amount
 * field and sends a request for the chosen channel with the user's token. The server's reply in
 * callBackForServerSuccess carries that channel's order data, which goes to the Alipay SDK on a
 * worker thread, to the WeChat API, or to the UnionPay activity. Alipay outcomes return through
 * AlipayHandler, UnionPay outcomes through onActivityResult, and request failures through the two
 * failure callbacks.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.alipay.Result;
import com.welvatro.cjzx.model.AlipayTrade;
import com.welvatro.cjzx.model.UnionTrade;
import com.welvatro.cjzx.model.User;
import com.welvatro.cjzx.model.WeixinTrade;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 类描述：充值界面Activity
 */
public class RechargeActivity extends CJZXActivity implements View.OnClickListener{
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private EditText et_price;
	private Button btn_pay;
	private CheckBox btn_zfb;//支付宝
	private CheckBox btn_wx;// 微信
	private CheckBox btn_yl;//银联
	
	/**
	 * Amount as a string without the currency sign; set from the intent's price extra and replaced
	 * from the edit field on each pay click.
	 */
	private String total_fee;
	private String id;
	/**
	 * Sent with every pay request; the intent's flag extra overwrites this initial value in
	 * getExras.
	 */
	private String flag = "1";
	/**
	 * WeChat API handle used by goWeixin to send the pay request; registerApp is called again
	 * there before each send.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		// total_fee and et_price are read only after super.onCreate, since getExras and findView
		// assign them; a preset price is shown with the currency sign, which the pay click strips
		// off again.
		if(!isNull(total_fee))
			et_price.setText("￥" + total_fee);
	}
	
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		et_price = (EditText) findViewById(R.id.et_price);
		btn_zfb = (CheckBox) findViewById(R.id.btn_zfb);
		btn_wx = (CheckBox) findViewById(R.id.btn_weixin);
		btn_yl = (CheckBox) findViewById(R.id.btn_yinlian);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void getExras() {
		total_fee = mIntent.getStringExtra("price");
		// 标识业务流程中的订单id或款项id等，表示某一次对象的支付	id
		id = mIntent.getStringExtra("id");
		// A missing id is sent to the server as "0".
		if(isNull(id))
			id = "0";
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("充值");
		btn_right.setVisibility(View.GONE);
		// The Alipay and WeChat boxes share this activity's onClick, which makes them act as a
		// single choice; the UnionPay box is disabled and gets no listener.
		btn_zfb.setOnClickListener(this);
		btn_wx.setOnClickListener(this);
		btn_yl.setEnabled(false);
		btn_pay.setOnClickListener(this);
	}

	/**
	 * 微信支付
	 */
	private void weixinTrade() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		// The second argument picks the channel: "3" here, "2" for UnionPay, "1" for Alipay; the
		// reply arrives in callBackForServerSuccess under WEIXINPAY.
		getNetWorker().weixinpay(token, "3", flag, id, total_fee);
	}

	/**
	 * 银联支付
	 */
	private void uppayTrade() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().unionpay(token, "2", flag, id, total_fee);
	}

	/**
	 * 支付宝支付
	 */
	private void alipayTrade() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().alipay(token, "1", flag, id, total_fee);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zfb:
			// Checking one box clears the other two, so at most one channel is selected when pay
			// is pressed.
			btn_zfb.setChecked(true);
			btn_wx.setChecked(false);
			btn_yl.setChecked(false);
			break;
		case R.id.btn_weixin:
			btn_zfb.setChecked(false);
			btn_wx.setChecked(true);
			btn_yl.setChecked(false);
			break;
		case R.id.btn_yinlian:
			btn_zfb.setChecked(false);
			btn_wx.setChecked(false);
			btn_yl.setChecked(true);
			break;
		case R.id.btn_pay:
			// 去掉显示用的货币符号
			total_fee = et_price.getText().toString().replace("￥", "");
			if(isNull(total_fee)){
				showTextDialog("金额不能为空");
				break;
			}
			// Channels are tested in this order; with none checked only a prompt is shown and no
			// request is sent.
			if(btn_zfb.isChecked()) alipayTrade();
			else if(btn_wx.isChecked()) weixinTrade();
			else if(btn_yl.isChecked()) uppayTrade();
			else showTextDialog("请选择支付方式");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handler:更新界面
	 */
	static class AlipayHandler extends Handler{
		RechargeActivity activity;
		public AlipayHandler(RechargeActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				activity.showTextDialog("支付失败");
				return;
			}
			// The message body is the raw string returned by AliPay.pay in AlipayThread; status
			// 9000 is the only one reported as success and the only one that sets RESULT_OK for
			// the caller.
			Result result = new Result((String) msg.obj);
			int staus = result.getResultStatus();
			switch (staus) {
				case 9000:
					activity.showTextDialog("支付成功");
					// Finishing is delayed 500 ms so the dialog can be seen before the activity
					// closes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.setResult(RESULT_OK);
							activity.finish();
						}
					}, 500);
					break;
				default:
					// Any other status shows the SDK's result text and finishes without setting a
					// result code.
					activity.showTextDialog(result.getResult());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					}, 500);
					break;
			}
		}
	};

	/**
	 * Runs the Alipay SDK pay call on a separate thread and posts its result string to
	 * AlipayHandler.
	 */
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is built here, on the thread constructing this object, because a
			// no-argument Handler binds to the current thread's looper and the worker thread in
			// run() has none.
			alipayHandler = new AlipayHandler(RechargeActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(RechargeActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	};

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case WEIXINPAY:
			HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
			// Each payment reply carries its order data as the first element of the result list;
			// get(0) throws if that list is empty.
			WeixinTrade wTrade = wResult.getObjects().get(0);
			goWeixin(wTrade);
			break;
		case ALIPAY:// 申请充值结果
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			// The signed order string from the server is passed unchanged to the Alipay SDK in a
			// new thread.
			String orderInfo = trade.getAlipaysign();
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:// 申请充值结果
			Class<?> activity = PayActivity.class;
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The trade number starts the UnionPay pay activity, whose outcome returns to
			// onActivityResult.
			UPPayAssistEx.startPayByJAR(this, activity, null, null, uInfo,
					"01");
			break;
		case CLIENT_ACCOUNTPAY:
			// On success a message is shown and the screen closes 500 ms later; otherwise nothing
			// happens here.
			if(baseResult.isSuccess()){
				showTextDialog("余额支付成功");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
			break;
		case TRANSFER_ADD:
			if(baseResult.isSuccess()){
				showTextDialog("转账成功");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case WEIXINPAY:
		case ALIPAY:
		case UNIONPAY:
		case CLIENT_ACCOUNTPAY:
		case TRANSFER_ADD:
			// Server-reported errors show the server's own message for each payment and transfer
			// request.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case WEIXINPAY:
		case ALIPAY:// 申请充值结果
		case UNIONPAY:// 申请充值结果
		case CLIENT_ACCOUNTPAY:
		case TRANSFER_ADD:
			// Transport-level failures are turned into text by CJZXUtil from the failure type.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 微信支付
	 * 
	 * @param trade 微信订单信息
	 */
	private void goWeixin(WeixinTrade trade) {
		// Copies each field of the server's prepay reply into a PayReq and sends it to WeChat;
		// this method does not receive the payment outcome.
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		PayReq request = new PayReq();
		request.appId = trade.getAppid();
		request.partnerId = trade.getPartnerid();
		request.prepayId = trade.getPrepayid();
		request.packageValue = trade.getPackageValue();
		request.nonceStr = trade.getNoncestr();
		request.timeStamp = trade.getTimestamp();
		request.sign = trade.getSign();
		msgApi.sendReq(request);// 发起微信支付
	}
	
	/**
	 * 银联支付结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns silently when the UnionPay activity sends back no data.
		if (data == null) return;
		String msg = "";
		String str = data.getExtras().getString("pay_result");
		// The pay_result extra is compared case-insensitively; any value other than success, fail
		// or cancel shows an empty message.
		if (str.equalsIgnoreCase("success")) msg = "支付成功！";
		else if (str.equalsIgnoreCase("fail")) msg = "支付失败！";
		else if (str.equalsIgnoreCase("cancel")) msg = "您取消了支付";
		showTextDialog(msg);
	}
}
