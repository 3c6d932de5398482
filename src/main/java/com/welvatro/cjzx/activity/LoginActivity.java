/*
 * Login screen for the app: it checks the phone number and password as the user types, sends a
 * login request, and on success stores the user and sends the saved location. Login runs in two
 * network steps, CLIENT_LOGIN and then POSITION_SAVE, and the three callback methods route each
 * step by its request type. Whether POSITION_SAVE succeeds or fails, all open screens are closed
 * and toMain opens either the main screen or city selection.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录界面
 */
public class LoginActivity extends CJZXActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView forgeTextView;
	private boolean isComeMain;
	private User user;
	private Button loginButton;
	private CheckBox cb_repsw;
	/**
	 * Error dialogs for a wrong password (buttonDialog_psw) and an unregistered account
	 * (buttonDialog); each is recreated every time it is shown.
	 */
	private HemaButtonDialog buttonDialog,buttonDialog_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist if the base class looks them
		// up there; initData runs afterwards because it writes into usernameEditText.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		forgeTextView = (TextView)findViewById(R.id.forget);
		loginButton=(Button) findViewById(R.id.login);
		cb_repsw=(CheckBox)findViewById(R.id.cb_repsw);
	}

	/**
	 * Fills the username field with the last name saved after a successful login. An empty stored
	 * value leaves the field as it is.
	 */
	private void initData() {
		String username_old=XtomSharedPreferencesUtil.get(mContext,
				"username");
		XtomSharedPreferencesUtil.get(mContext,
				"password");
		if (!isNull(username_old)) {
			usernameEditText.setText(username_old);
		}
	}

	@Override
	protected void getExras() {
		// Read here but not used anywhere on this screen; it is false when the extra is absent.
		isComeMain = mIntent.getBooleanExtra("is_comemain", false);
	}

	@Override
	protected void setListener() {
		titleText.setText("登录");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("注册");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, Register0Activity.class);
				startActivity(it);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				// Accepts passwords of 6 to 16 characters. For example, 5 or 17 characters shows
				// the error dialog and sends nothing.
				if (password.length() < 6 || password.length() > 16) {
					showTextDialog(R.string.error_pwd);
					return;
				}
				// Starts the CLIENT_LOGIN request; its result comes back through the callBack
				// methods below.
				getNetWorker().clientLogin(username,password);
			}
		});
		// Both fields share one watcher type, so a change in either field recomputes whether login
		// is allowed.
		usernameEditText.addTextChangedListener(new OnTextChangeListener());
		passwordEditText.addTextChangedListener(new OnTextChangeListener());
		forgeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, GetPassword0Activity.class);
				startActivity(it);
			}
		});
		cb_repsw.setOnCheckedChangeListener(new onCheckChangeListener());
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkNextable();
		}

	}

	/**
	 * Enables the login button only when the username is a mobile number and the password is not
	 * empty. Password length is checked only when the button is pressed.
	 */
	private void checkNextable() {
		String username = usernameEditText.getText().toString();
		// matches() needs the whole string to fit: 1, then a digit from 3 to 8, then nine digits.
		// "13812345678" passes, while "12812345678" or a 10-digit number fails.
		String mobile="^[1][3-8]\\d{9}";
		boolean nextable = !isNull(username) && username.matches(mobile);
		if (nextable) {
			String password = passwordEditText.getText().toString();
			nextable = !isNull(password);
		}
		if (nextable) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	/**
	 * Handles replies the server marks as successful at the transport level. A login can still
	 * fail here with an error code.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case CLIENT_LOGIN:

				if (!baseResult.isSuccess()) {
					// Only codes 102 and 106 show a dialog; any other failure code returns
					// silently.
					if("102".equals(baseResult.getError_code())) {
						showPswDialog("密码输入不正确，请输入6~16位密码");
					}else if("106".equals(baseResult.getError_code())){
						showDialog("很遗憾，您还没有注册");
					}
					return;
				}
				HemaArrayResult<User> uResult=(HemaArrayResult<User>) baseResult;
				// Takes the first user in the returned list as the logged-in account.
				user=uResult.getObjects().get(0);
				getApplicationContext().setUser(user);
				// Stores the username and password that were actually sent with the request, not
				// the current field text, for initData to read later.
				String username=netTask.getParams().get("username");
				String password=netTask.getParams().get("password");
				XtomSharedPreferencesUtil.save(mContext, "username", username);
				XtomSharedPreferencesUtil.save(mContext, "password", password);
				// The location is sent only when a user was returned; otherwise the screen stays
				// open.
				if(user!=null){
					savePosition();
				}
				break;
			case POSITION_SAVE:
				// Closes every activity, including this one, before starting the next screen, so
				// the back stack holds only the new screen.
				XtomActivityManager.finishAll();
				toMain();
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
			case CLIENT_LOGIN:
				// Shows the server's own message for a rejected login.
				showTextDialog(baseResult.getMsg());
				break;
			case POSITION_SAVE:
				// A failed location save still finishes login, so the location step never blocks
				// entry.
				XtomActivityManager.finishAll();
				toMain();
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
			case CLIENT_LOGIN:
				// Turns the network failure type into a readable message.
				showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
				break;
			case POSITION_SAVE:
				XtomActivityManager.finishAll();
				toMain();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the main screen only when both city and district names are set; otherwise it opens
	 * city selection.
	 */
	private void toMain() {
		String city_name = getCityName();
		String district_name = getDistrictName();
		if (!isNull(city_name) && !isNull(district_name)) {
			Intent it = new Intent(this, MainActivity.class);
			this.startActivity(it);
		} else {
			Intent it = new Intent(this, CityActivity.class);
			this.startActivity(it);
		}
	}

	private void savePosition() {
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Sends the stored longitude and latitude with the new user's token; the reply arrives as
		// POSITION_SAVE.
		getNetWorker().position_save(user.getToken(), lng, lat);
	}


	/** 密码错误提示对话框 */
	private void showPswDialog(String msg) {
		buttonDialog_psw = new HemaButtonDialog(mContext);
		buttonDialog_psw.setText("" + msg);
		buttonDialog_psw.setLeftButtonText("取消");
		buttonDialog_psw.setRightButtonText("确定");
		buttonDialog_psw.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				// Confirming the wrong-password dialog clears the password field, which disables
				// login through checkNextable.
				passwordEditText.setText("");
			}

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}
		});
	}
	/** 弹出对话框 */
	private void showDialog(String msg) {
		buttonDialog = new HemaButtonDialog(mContext);
		buttonDialog.setText("" + msg);
		buttonDialog.setLeftButtonText("返回");
		buttonDialog.setRightButtonText("注册");
		// The right button, "注册", leads to registration through ButtonListener.
		buttonDialog.setButtonListener(new ButtonListener());
	}
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			Intent it = new Intent(mContext,
					Register0Activity.class);
			// Starts registration without finishing this screen, so the user can return to login.
			mContext.startActivity(it);
		}
	}
	private class onCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores "yes" or "no" under "autoLogin" each time the remember-password box changes.
			if (isChecked) {
				XtomSharedPreferencesUtil.save(mContext,
						"autoLogin", "yes");
			}else {
				XtomSharedPreferencesUtil.save(mContext,
						"autoLogin", "no");
			}
		}
	}
}
