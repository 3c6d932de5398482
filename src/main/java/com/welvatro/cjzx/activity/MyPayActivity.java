/*
 * Collects a payment amount and method, asks the server for a trade through the network worker,
 * then passes the returned trade to the Alipay, WeChat or UnionPay SDK, or settles balance
 * payments and transfers on the server alone. Intent extras supply the amount, a target id and a
 * flag that decides whether the amount can be edited and what the balance option does. Tapping pay
 * reads the amount back from et_price and dispatches on whichever box is checked. Server replies
 * arrive in callBackForServerSuccess keyed by request type; Alipay then reports through
 * AlipayHandler, UnionPay through onActivityResult.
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

public class MyPayActivity extends CJZXActivity implements View.OnClickListener{
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	
	private EditText et_price;
	private CheckBox btn_yue;
	private CheckBox btn_zfb;
	private CheckBox btn_wx;
	private CheckBox btn_yl;
	private Button btn_pay;
	private String total_fee;
	private String id;
	/**
	 * Overwritten in getExras by the "flag" extra, which may leave it null.
	 */
	private String flag="1";

	/**
	 * Built at field initialisation with this activity as context; registerApp is called on it in
	 * onCreate and again in goWeixin before each send.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_pay);
		super.onCreate(savedInstanceState);
		msgApi.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
		// Prefixes the fullwidth yen sign for display; the pay branch in onClick strips it again
		// before the amount is sent.
		if(!isNull(total_fee)){
			et_price.setText("\uffe5"+total_fee);
		}
	}
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		et_price=(EditText) findViewById(R.id.et_price);
		btn_yue=(CheckBox) findViewById(R.id.btn_yue);
		btn_zfb=(CheckBox) findViewById(R.id.btn_zfb);
		btn_wx=(CheckBox) findViewById(R.id.btn_weixin);
		btn_yl=(CheckBox) findViewById(R.id.btn_yinlian);
		btn_pay=(Button) findViewById(R.id.btn_pay);

	}
	@Override
	protected void getExras() {
		// The price extra is the amount shown in et_price; what et_price holds when pay is tapped is
		// the amount sent with the payment request.
		total_fee = mIntent.getStringExtra("price");
		id = mIntent.getStringExtra("id");
		// After this, id is never null, so every trade request sends a value.
		if(isNull(id))id="0";
		// No default: a missing extra makes flag null, none of the setListener branches match, and
		// "1".equals(flag) in onClick stays false.
		flag= mIntent.getStringExtra("flag");
	}
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title.setText("支付");
		btn_right.setVisibility(View.GONE);
		
		btn_yue.setOnClickListener(this);
		btn_zfb.setOnClickListener(this);
		btn_wx.setOnClickListener(this);
		// The UnionPay box cannot be tapped, so onClick never checks it from a user tap.
		btn_yl.setEnabled(false);
		btn_pay.setOnClickListener(this);
		
		// Flag "1" keeps the price editable but disables the balance box; "2" locks the price to
		// the passed amount; "3" unlocks it, and the balance option then means a transfer.
		if("1".equals(flag)){
			btn_yue.setVisibility(View.VISIBLE);
			btn_yue.setEnabled(false);
			et_price.setEnabled(true);
		}else if("2".equals(flag)){
			btn_yue.setVisibility(View.VISIBLE);
			et_price.setEnabled(false);
		}else if("3".equals(flag)){
			btn_yue.setVisibility(View.VISIBLE);
			et_price.setEnabled(true);
		}
		
	}
	
	
	
	/**
	 * Sends only token and id; the amount is not part of this request.
	 */
	private void yueTrade() {
		getNetWorker().yuepay(getApplicationContext().getUser_2().getToken(), id);
	}
	
	private void weixinTrade(){
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		// Each SDK request passes its own type code: "1" Alipay, "2" UnionPay, "3" WeChat,
		// followed by flag, id and the amount.
		getNetWorker().weixinpay(token, "3", flag, id,total_fee);
	}
	
	private void uppayTrade(){
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().unionpay( token, "2",flag, id,total_fee);
	}

	private void alipayTrade() {
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		getNetWorker().alipay(token, "1", flag, id,total_fee);
	}
	/**
	 * Sends the edited amount against id; the reply arrives as TRANSFER_ADD.
	 */
	private void transfer(){
		getNetWorker().transfer_add(getApplicationContext().getUser_2().getToken(), id, total_fee);
	}

	@Override
	public void onClick(View v) {
		// Each box tap unchecks the other three, so the boxes act as a single-choice group.
		switch (v.getId()) {
		case R.id.btn_yue:
			btn_yue.setChecked(true);
			btn_zfb.setChecked(false);
			btn_wx.setChecked(false);
			btn_yl.setChecked(false);
			break;
		case R.id.btn_zfb:
			btn_yue.setChecked(false);
			btn_zfb.setChecked(true);
			btn_wx.setChecked(false);
			btn_yl.setChecked(false);
			break;
		case R.id.btn_weixin:
			btn_yue.setChecked(false);
			btn_zfb.setChecked(false);
			btn_wx.setChecked(true);
			btn_yl.setChecked(false);
			break;
		case R.id.btn_yinlian:
			btn_yue.setChecked(false);
			btn_zfb.setChecked(false);
			btn_wx.setChecked(false);
			btn_yl.setChecked(true);
			break;
		case R.id.btn_pay:
			total_fee = et_price.getText().toString().replace("\uffe5", "");
			// Checked in order balance, Alipay, WeChat, UnionPay; the first checked box wins.
			if(btn_yue.isChecked()){
				// With flag "1" the balance branch sends nothing, since the box is disabled in
				// that mode anyway.
				if("2".equals(flag)){
					yueTrade();
				}else if("3".equals(flag)){
					transfer();
				}
			}else if(btn_zfb.isChecked()){
				alipayTrade();
			}else if(btn_wx.isChecked()){
				weixinTrade();
			}else if(btn_yl.isChecked()){
				uppayTrade();
			}else{
				showTextDialog("请选择支付方式");
			}
			break;
		default:
			break;
		}
		
	}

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

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case WEIXINPAY:
			// Each trade reply is read as an array result and only its first object is used.
			HemaArrayResult<WeixinTrade> wResult = (HemaArrayResult<WeixinTrade>) baseResult;
			WeixinTrade wTrade = wResult.getObjects().get(0);
			goWeixin(wTrade);
			break;
		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			final AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// The signed order string goes to a worker thread; its outcome comes back on
			// AlipayHandler.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			final Class<PayActivity> c = PayActivity.class;
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// Starts the UnionPay payment with the trade number from the server; its outcome is
			// read in onActivityResult.
			UPPayAssistEx.startPayByJAR(this, c, null, null, uInfo, "01");
			break;
		case CLIENT_ACCOUNTPAY:
			// Closes the screen 500 ms after the dialog so the message is briefly visible.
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
			// Shows the server's own message for any of the five payment requests.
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
		case ALIPAY:
		case UNIONPAY:
		case CLIENT_ACCOUNTPAY:
		case TRANSFER_ADD:
			// Maps the failure type to display text through CJZXUtil.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each signed field from the server trade into the request unchanged, then hands it to
	 * the WeChat app.
	 */
	private void goWeixin(WeixinTrade trade) {
		msgApi.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
		PayReq request = new PayReq();
		request.appId = trade.getAppid();
		request.partnerId = trade.getPartnerid();
		request.prepayId = trade.getPrepayid();
		request.packageValue = trade.getPackageValue();
		request.nonceStr = trade.getNoncestr();
		request.timeStamp = trade.getTimestamp();
		request.sign = trade.getSign();
		msgApi.sendReq(request);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns without a dialog when no result intent comes back.
		if (data == null) {
			return;
		} else {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			// A pay_result other than the three known values leaves msg empty, so an empty dialog
			// is shown.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			showTextDialog(msg);
		}
	}
	
	/**
	 * Static, holding the activity only through its field, and created inside the AlipayThread
	 * constructor, so it binds to the looper of the thread that builds the thread object.
	 */
	static class AlipayHandler extends Handler{
		MyPayActivity activity;
		public AlipayHandler(MyPayActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			if(msg == null){
				activity.showTextDialog("支付失败");
			}else{
				Result result = new Result((String) msg.obj);
				int staus = result.getResultStatus();
				// Status 9000 is the branch that sets RESULT_OK before finishing; any other status
				// shows the result text and finishes without setting a result.
				switch (staus) {
				case 9000:
					activity.showTextDialog("支付成功");
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							activity.setResult(RESULT_OK);
							activity.finish();
						}
					}, 500);
					break;
			
				default:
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
		}
	}
	
	/**
	 * Keeps the blocking AliPay.pay call off the thread that builds it; the handler carries the
	 * raw result string back.
	 */
	private class AlipayThread extends Thread{
		AlipayHandler alipayHandler;
		String orderInfo;
		
		public AlipayThread(String orderInfo) {
			super();
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(MyPayActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(MyPayActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			MyPayActivity.this.log_i("result = "+result);
			// The raw result string rides in msg.obj and is parsed by Result in handleMessage.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}
}
