/*
 * Collects and checks a new password during registration, then passes the username, temporary
 * token and password on to PerfectActivity. The username and token are read from the launching
 * intent in getExras and carried through unchanged. A text watcher copies the two password fields
 * into the password and repeat fields and turns the next button on or off. The click handler
 * checks those copied values before it navigates. This screen sends no network request, so all the
 * network callbacks are empty.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class Register1Activity extends CJZXActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private EditText passwordEditText;
	private EditText repeatEditText;

	private Button nextButton;

	private String username;
	private String tempToken;
	private String password;
	private String repeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because findView looks up ids that exist only in
		// activity_register1.
		setContentView(R.layout.activity_register1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);

		passwordEditText = (EditText) findViewById(R.id.password);
		repeatEditText = (EditText) findViewById(R.id.repeat);
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
		// If the launching intent left out either extra, the value is null and is passed on as
		// null.
		username = mIntent.getStringExtra("username");
		tempToken = mIntent.getStringExtra("tempToken");
		log_i("username = " + username);
	}

	@Override
	protected void setListener() {
		titleText.setText("设置密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so each tap shows at most
				// one dialog. password and repeat are set only by checkNextable, so they stay null
				// until a field has been edited.
				if (isNull(password)) {
					showTextDialog("密码不能为空");
					return;
				}
				if (isNull(repeat)) {
					showTextDialog("确认密码不能为空");
					return;
				}
				// Both limits are inclusive: 5 characters is rejected, 6 and 12 pass, and 13 is
				// rejected.
				if (password.length() < 6 || password.length() > 12
						|| repeat.length() < 6 || repeat.length() > 12) {
					showTextDialog("请输入6~12位密码");
					return;
				}
				if (!password.equals(repeat)) {
					showTextDialog("两次输入密码不一致");
					return;
				}
				toPerfectInfo();
			}
		});
		// Each field gets its own watcher, and both call checkNextable, so editing either field
		// refreshes both cached strings.
		passwordEditText.addTextChangedListener(new OnTextChangeListener());
		repeatEditText.addTextChangedListener(new OnTextChangeListener());
	}

	private class OnTextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkNextable();
		}
	}

	/**
	 * Re-reads both fields after every edit. The button is enabled only when neither field is
	 * empty: for example, "abc" and "" leave it disabled.
	 */
	private void checkNextable() {
		password = passwordEditText.getText().toString();
		repeat = repeatEditText.getText().toString();
		boolean nextable = !isNull(password) && !isNull(repeat);
		if (nextable) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	private void toPerfectInfo() {
		Intent it = new Intent(mContext, PerfectActivity.class);
		// The token read from the extra "tempToken" is sent on under the key "temp_token".
		it.putExtra("temp_token", tempToken);
		it.putExtra("username", username);
		it.putExtra("password", password);
		mContext.startActivity(it);
	}
}
