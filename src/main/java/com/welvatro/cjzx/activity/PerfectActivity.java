/*
 * Final registration step: takes a nickname and sends it to clientAdd together with the temporary
 * token, phone number and password passed in by earlier screens. On success, the first returned
 * user becomes the current user and the phone number and password are saved to shared preferences.
 * It then finishes the activities tracked by XtomActivityManager and opens the main screen, or the
 * city picker if no city or district is stored. Every request from this screen shows the same
 * progress dialog, and every failure is shown as a text dialog.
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
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 注册最后一步：完善资料（昵称），注册成功即登录
 */
public class PerfectActivity extends CJZXActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText nicknameEditText;
	private Button finishButton;

	/**
	 * Read from the extras under the key "temp_token"; username and password come under their own
	 * names.
	 */
	private String tempToken;
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_perfect);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		nicknameEditText = (EditText) findViewById(R.id.nickname);
		finishButton = (Button) findViewById(R.id.finish);
	}

	@Override
	protected void getExras() {
		tempToken = mIntent.getStringExtra("temp_token");
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
	}

	@Override
	protected void setListener() {
		titleText.setText("完善资料");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so a nickname of only spaces counts as empty and is rejected.
				String nickname = nicknameEditText.getText().toString().trim();
				if (isNull(nickname)) {
					showTextDialog("请输入昵称");
					return;
				}
				// No length or character check happens locally; the server's reply decides, and a
				// rejection is shown through callBackForServerFailed.
				getNetWorker().clientAdd(tempToken, username, password, nickname);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在注册");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_ADD:
			// Takes the first object of the array result as the logged-in user, so the result must
			// hold at least one object.
			User user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			getApplicationContext().setUser(user);
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// Finishes every activity the manager tracks before the next screen starts, so the
			// registration screens are not left underneath it.
			XtomActivityManager.finishAll();
			toMain();
			break;
		default:
			break;
		}
	}

	private void toMain() {
		// Both names must be non-empty to go to MainActivity. For example, a stored city with an
		// empty district still goes to CityActivity.
		String city_name = getCityName();
		String district_name = getDistrictName();
		if (!isNull(city_name) && !isNull(district_name)) {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, CityActivity.class);
			startActivity(it);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
	}
}
