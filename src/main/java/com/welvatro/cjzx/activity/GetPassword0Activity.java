/*
 * Resets a forgotten password through a chain of requests, where each one starts when the previous
 * one succeeds. Asking for a code first calls clientVerify for the phone number, and only its
 * success triggers codeGet, which sends the code. Submitting checks the inputs and calls
 * codeVerify; its success gives a temporary token that passwordReset uses with the new password,
 * and then the screen closes. The phone number is copied into username when the code is requested,
 * so later edits to the phone field do not change which number is verified.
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
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomToastUtil;

/**
 * 找回密码：手机号、验证码，验证通过后用临时令牌重设密码
 */
public class GetPassword0Activity extends CJZXActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText;
	private EditText codeEditText;
	private Button getCodeButton;
	private EditText passwordEditText;
	private EditText repeatEditText;
	private Button submitButton;

	/**
	 * Set only when a code is requested with a valid number; submit is refused while it is still
	 * empty.
	 */
	private String username;
	/**
	 * Kept from the submit tap until the CODE_VERIFY reply so it can be sent along with the token.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_getpassword0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		usernameEditText = (EditText) findViewById(R.id.username);
		codeEditText = (EditText) findViewById(R.id.code);
		getCodeButton = (Button) findViewById(R.id.getcode);
		passwordEditText = (EditText) findViewById(R.id.password);
		repeatEditText = (EditText) findViewById(R.id.repeat);
		submitButton = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("找回密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = usernameEditText.getText().toString();
				// Must be eleven digits starting with 1, with a second digit from 3 to 8; for
				// example, 13812345678 passes and 12812345678 fails.
				if (!phone.matches("^[1][3-8]\\d{9}")) {
					showTextDialog("请输入正确的手机号");
					return;
				}
				username = phone;
				getNetWorker().clientVerify(username);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString();
				password = passwordEditText.getText().toString();
				String repeat = repeatEditText.getText().toString();
				if (isNull(username)) {
					showTextDialog("请先获取验证码");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				// The length must be 6 to 16 characters inclusive; for example, 5 characters is
				// refused and 16 is accepted.
				if (password.length() < 6 || password.length() > 16) {
					showTextDialog("请输入6~16位密码");
					return;
				}
				if (!password.equals(repeat)) {
					showTextDialog("两次输入密码不一致");
					return;
				}
				getNetWorker().codeVerify(username, code);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_VERIFY:
			// The code is only sent after clientVerify has succeeded for the same username.
			getNetWorker().codeGet(username);
			break;
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// Expects the array result to have at least one element, and uses the first one as the
			// token.
			String tempToken = ((HemaArrayResult<String>) baseResult)
					.getObjects().get(0);
			getNetWorker().passwordReset(tempToken, password);
			break;
		case PASSWORD_RESET:
			XtomToastUtil.showLongToast(mContext, "密码重置成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// CJZXUtil turns failedType into the message that is shown.
		showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
	}
}
