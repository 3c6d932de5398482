/*
 * First registration step, run as a chain of requests. "Get code" checks the phone format and
 * calls clientVerify. A failure with error code 106 then calls codeGet to send the code, while a
 * success means the number is already taken. "Next" sends the stored number and typed code to
 * codeVerify. Its success opens Register1Activity with the number and the temporary token from the
 * result.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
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
 * 注册第一步：手机号和验证码，验证通过后带着手机号和临时令牌到设置密码
 */
public class Register0Activity extends CJZXActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText;
	private EditText codeEditText;
	private Button getCodeButton;
	private Button nextButton;

	/**
	 * Set only when "get code" is pressed with a number that passes the format check. Later edits
	 * to the field do not change it, so codeVerify and the next screen use the checked number.
	 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register0);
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
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("注册");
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
				// matches needs the whole string to fit: 11 digits, starting with 1 and then 3 to
				// 8. For example, 13812345678 passes, 12812345678 fails on the second digit, and
				// 1381234567 fails on length. The input is not trimmed, so surrounding spaces
				// fail.
				if (!phone.matches("^[1][3-8]\\d{9}")) {
					showTextDialog("请输入正确的手机号");
					return;
				}
				// Stored before the request because the later callbacks, codeGet after 106 and the
				// intent after CODE_VERIFY, read this field rather than the text box.
				username = phone;
				getNetWorker().clientVerify(username);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString();
				// An empty username means "get code" has never passed the format check, so there
				// is no number to verify against.
				if (isNull(username)) {
					showTextDialog("请先获取验证码");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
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
		// A successful clientVerify means the number already has an account, so the chain stops
		// here with a message.
		case CLIENT_VERIFY:
			showTextDialog("该手机号已注册");
			break;
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// The temporary token is the first object of the array result.
			String tempToken = ((HemaArrayResult<String>) baseResult)
					.getObjects().get(0);
			Intent it = new Intent(mContext, Register1Activity.class);
			it.putExtra("username", username);
			// The extras are put under "username" and "tempToken" for Register1Activity.
			it.putExtra("tempToken", tempToken);
			startActivity(it);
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
		case CLIENT_VERIFY:
			// 106：还没有注册，可以发验证码
			if (baseResult.getError_code() == 106) {
				// The code is only sent after this specific rejection; any other error code shows
				// the server's message instead.
				getNetWorker().codeGet(username);
			} else {
				showTextDialog(baseResult.getMsg());
			}
			break;
		case CODE_GET:
		case CODE_VERIFY:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Network-level failures of any of the three requests all show the same generic message.
		showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
	}
}
