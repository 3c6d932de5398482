/*
 * Shows the user's stored withdrawal bank details and lets them edit and save them. Each of the
 * four rows opens a picker or text-input screen with its own request code, and onActivityResult
 * writes the returned value into the matching field and label. Save rereads all four labels
 * through getText and sends client_bank_save with the user's token only when none of them is
 * empty. The request callbacks react only to CLIENT_BANK_SAVE: on success the screen returns the
 * bank, holder name and card number to its caller and closes, and on failure it shows a message.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class EditWithdrawActivity extends CJZXActivity implements
		View.OnClickListener {

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RelativeLayout rl_name, rl_num, rl_bank,rl_bank_name;
	private TextView bank_value,name_value,bank_num_value,bank_name_value;//所属银行,户主姓名,银行卡号，开户行名称
	private User user;
	private String pname;//户主姓名
	private String bank_num;//银行卡号
	private String bank_name;//银行名称
	private String kaihu;//开户行名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_withdraw);
		super.onCreate(savedInstanceState);
		// initData reads the TextViews that findView assigns, so it is called after
		// super.onCreate; the values come from the user object held by the application context.
		user=getApplicationContext().getUser_2();
		initData();
	}

	private void initData() {
		bank_value.setText(user.getBankname());
		name_value.setText(user.getBankuser());
		bank_num_value.setText(user.getBankcard());
		bank_name_value.setText(user.getBankaddress());
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		btn_right = (Button) this.findViewById(R.id.button_title_right);
		
		rl_name = (RelativeLayout) this.findViewById(R.id.rl_name);
		rl_num = (RelativeLayout) this.findViewById(R.id.rl_num);
		rl_bank = (RelativeLayout) this.findViewById(R.id.rl_bank);
		rl_bank_name=(RelativeLayout)this.findViewById(R.id.rl_bank_name);
		bank_value=(TextView)this.findViewById(R.id.bank_value);
		name_value=(TextView)this.findViewById(R.id.name_value);
		bank_num_value=(TextView)this.findViewById(R.id.bank_num_value);
		bank_name_value=(TextView)this.findViewById(R.id.bank_name_value);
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
		tv_title.setText("编辑提现信息");
		btn_right.setText("保存");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getText refreshes the four fields from the labels, so the request sends what is
				// on screen rather than the last value a picker returned.
				if (!getText()) {
					return;
				}
				getNetWorker().client_bank_save(
						getApplicationContext().getUser_2().getToken(), bank_name,pname,bank_num,kaihu);
			}
		});
		rl_name.setOnClickListener(this);
		rl_num.setOnClickListener(this);
		rl_bank.setOnClickListener(this);
		rl_bank_name.setOnClickListener(this);
	}

	/** 读取输入内容并校验，全部填写时返回true */
	private boolean getText() {
		// The fields are checked in the order bank, holder name, card number, branch, and the
		// first empty one stops the check with its own prompt. For example, a chosen bank with an
		// empty name shows the name prompt and no request is sent.
		bank_name = bank_value.getText().toString();
		pname=name_value.getText().toString();
		bank_num=bank_num_value.getText().toString();
		kaihu=bank_name_value.getText().toString();
		if (isNull(bank_name)) {
			showTextDialog("请选择所属银行");
			return false;
		}
		if(isNull(pname)){
			showTextDialog("请填写户主姓名");
			return false;
		}
		if(isNull(bank_num)){
			showTextDialog("请输入银行卡号");
			return false;
		}
		if(isNull(kaihu)){
			showTextDialog("请输入开户行");
			return false;
		}
		return true;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_BANK_SAVE:
			showTextDialog("正在保存提现信息");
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
		case CLIENT_BANK_SAVE:
			cancelProgressDialog();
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
		case CLIENT_BANK_SAVE:
			if (baseResult.isSuccess()) {
				// The fields are reread from the labels before being returned; the branch name
				// (kaihu) is saved on the server but is not put into the result.
				getText();
				mIntent.putExtra("data1", bank_name);
				mIntent.putExtra("data2", pname);
				mIntent.putExtra("data3", bank_num);
				setResult(RESULT_OK, mIntent);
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
		case CLIENT_BANK_SAVE:
			// A rejection from the server shows the server's own message.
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
		case CLIENT_BANK_SAVE:
			// A failure to get any data is turned from failedType into text by
			// CJZXUtil.getTaskFailedStr.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}

	/**
	 * The request codes tie each row to its branch in onActivityResult: 1 is the bank picker, 2
	 * the holder name, 3 the card number and 4 the branch name. The text rows pass the current
	 * label text so the input screen opens with it.
	 */
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.rl_bank:
			it=new Intent(mContext, SelectBankActivity.class);
			startActivityForResult(it, 1);
			break;
		case R.id.rl_name:
			it=new Intent(mContext, TextInputActivity.class);
			it.putExtra("title_extra", "户主姓名");
			it.putExtra("hintExtra", "请输入户主姓名");
			it.putExtra("textExtra", name_value.getText().toString());
			startActivityForResult(it, 2);
			break;
		case R.id.rl_num:
			it=new Intent(mContext, TextInputActivity.class);
			it.putExtra("title_extra", "银行卡号");
			it.putExtra("hintExtra", "请输入银行卡号");
			it.putExtra("textExtra", bank_num_value.getText().toString());
			startActivityForResult(it, 3);
			break;
		case R.id.rl_bank_name:
			it=new Intent(mContext, TextInputActivity.class);
			it.putExtra("title_extra", "开户行姓名");
			it.putExtra("hintExtra", "请输入开户行姓名");
			it.putExtra("textExtra", bank_name_value.getText().toString());
			startActivityForResult(it, 4);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, leaves fields and labels
		// unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				// The bank picker returns its value under "bankname", while the text-input screen
				// uses "backdata".
				bank_name=data.getStringExtra("bankname");
				// An empty return still overwrites the field but leaves the label as it was;
				// because save rereads the labels, the old label text is what gets sent.
				if(!isNull(bank_name)){
					bank_value.setText(bank_name);
				}
				break;
			case 2:
				pname=data.getStringExtra("backdata");
				if(!isNull(pname)){
					name_value.setText(pname);
				}
				break;
			case 3:
				bank_num=data.getStringExtra("backdata");
				if(!isNull(bank_num)){
					bank_num_value.setText(bank_num);
				}
				break;
			case 4:
				kaihu=data.getStringExtra("backdata");
				if(!isNull(kaihu)){
					bank_name_value.setText(kaihu);
				}
				break;
			default:
				break;
			}
		}
	}
}
