/*
 * Lets the logged-in user change their password. Tapping submit reads the old, new and repeated
 * entries and, if the new and repeated entries match, sends a reset_psw request with the current
 * user's token. The network callbacks then show a progress dialog before the response and dismiss
 * it afterwards. A successful result shows a toast and closes the screen; a failure is shown in a
 * dialog. Each callback acts only on the RESET_PSW request type and ignores all others.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomToastUtil;

public class ResetPswActivity extends CJZXActivity{

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because findView looks up ids defined in activity_resetpassword.
		setContentView(R.layout.activity_resetpassword);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		editText1 = (EditText) findViewById(R.id.edittext1);
		editText2 = (EditText) findViewById(R.id.edittext2);
		editText3 = (EditText) findViewById(R.id.edittext3);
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
		tv_title.setText("修改密码");
		// The title-bar right button acts as the submit button on this screen.
		btn_right.setText("提交");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = editText1.getText().toString();
				String newPsw = editText2.getText().toString();
				String repeatPsw = editText3.getText().toString();
				// Only checks that the new and repeated entries are equal before sending; the old
				// password is sent exactly as typed.
				if(!newPsw.equals(repeatPsw)){
					showTextDialog("两次密码不一致");
					return;
				}
				// The token comes from the user held by the application context. The result
				// arrives later through the callbacks below, not as a return value.
				getNetWorker().reset_psw(getApplicationContext().getUser_2().getToken(), "1", old, newPsw);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// This cast relies on every task handled here carrying a CJZXHttpInformation.
		CJZXHttpInformation information = (CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case RESET_PSW:
			showProgressDialog("正在修改，请稍后");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case RESET_PSW:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case RESET_PSW:
			// If the reply arrives but isSuccess is false, nothing is shown and the screen stays
			// open.
			if(baseResult.isSuccess()){
				XtomToastUtil.showLongToast(mContext, "密码修改成功");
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
		CJZXHttpInformation information = (CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case RESET_PSW:
			// Shows the message the server sent with the failed result.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case RESET_PSW:
			// CJZXUtil.getTaskFailedStr turns the numeric failedType into the text shown to the
			// user.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

}
