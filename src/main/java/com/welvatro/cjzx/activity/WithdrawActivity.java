/*
 * Lets the signed-in user request a bank-card withdrawal. It shows the bank name, holder, card
 * number and balance from the User fetched in onCreate, and sends the typed amount with CASH_ADD
 * once it passes local checks. Results come back through the network callbacks: success shows a
 * notice and closes the screen, while server or transport failures show a message. Tapping the
 * bank block opens EditWithdrawActivity with request code 1, and its result refreshes only the
 * three bank labels.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 提现界面
 *
 */
public class WithdrawActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private LinearLayout layout_msg;
	private TextView tv_bank;
	private TextView tv_pname;
	private TextView tv_bnum;
	private TextView tv_balance;
	private EditText et_input;
	private Button btn_submit;
	private String applyfee;
	private String banlance;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getUser_2();
		// initData writes to the view fields, so it must run only after findView has assigned
		// them.
		initData();
	}

	private void initData() {
		tv_bank.setText(user.getBankname());
		tv_pname.setText(user.getBankuser());
		tv_bnum.setText(user.getBankcard());
		tv_balance.setText("账户余额：￥" + user.getFeeaccount());
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		btn_right = (Button) this.findViewById(R.id.button_title_right);
		layout_msg = (LinearLayout) this.findViewById(R.id.layout_msg);
		tv_bank = (TextView) this.findViewById(R.id.tv_bank);
		tv_pname = (TextView) this.findViewById(R.id.tv_pname);
		tv_bnum = (TextView) this.findViewById(R.id.tv_bnum);
		tv_balance = (TextView) this.findViewById(R.id.tv_balance);
		et_input = (EditText) this.findViewById(R.id.et_input);
		btn_submit = (Button) this.findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("银行卡提现");
		btn_right.setVisibility(View.GONE);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyfee = et_input.getText().toString();
				banlance = user.getFeeaccount();
				if (isNull(applyfee)) {
					showTextDialog("请输入提现金额");
				} else{
					Integer fee;
					try {
						// Non-numeric text or a value beyond int range throws here and gets the
						// same message as an amount that is not a multiple of 100.
						fee = Integer.parseInt(applyfee);
					} catch (NumberFormatException e) {
						showTextDialog("提现金额需为100的整数");
						return;
					}
					// Only divisibility by 100 is checked, so 250 leaves 50 and is rejected, 300
					// leaves 0 and is sent, and 0 also passes.
					if (fee % 100 != 0) {
						showTextDialog("提现金额需为100的整数");
					} else{
						// The raw input string is sent rather than the parsed number, so "0300"
						// passes the check as 300 but goes out as typed. The token is read afresh
						// from the application's user.
						getNetWorker().cash_add(getApplicationContext().getUser_2().getToken(), applyfee);
					}
				}
			}
		});
		layout_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, EditWithdrawActivity.class);
				startActivityForResult(it, 1);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_ADD:
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_ADD:
			break;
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
		case CASH_ADD:
			// The notice is shown and the screen closed only for a reply flagged isSuccess;
			// otherwise nothing happens in this branch.
			if (baseResult.isSuccess()) {
				showTextDialog("提现申请已提交，请耐心等待结果");
				finish();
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
		case CASH_ADD:
			// Shows the server's own message text for a rejected withdrawal.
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
		case CASH_ADD:
			// Turns the numeric failure type into readable text through CJZXUtil.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Only the labels change; the User object read in initData and used for the
				// balance is not updated here.
				tv_bank.setText(data.getStringExtra("data1"));
				tv_pname.setText(data.getStringExtra("data2"));
				tv_bnum.setText(data.getStringExtra("data3"));
				break;
			default:
				break;
			}
		}
	}
}
