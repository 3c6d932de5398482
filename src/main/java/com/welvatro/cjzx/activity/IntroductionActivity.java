/*
 * Shows the first-run introduction. Its one button stores "isShowed" in shared preferences, then
 * opens LRActivity and closes this screen.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 首次启动的介绍页：看过后记下"isShowed"，再到登录注册选择页
 */
public class IntroductionActivity extends CJZXActivity {
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduction);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored as the text "true" rather than a boolean, so any check of this flag must
				// compare against that string.
				XtomSharedPreferencesUtil.save(mContext, "isShowed", "true");
				Intent it = new Intent(mContext, LRActivity.class);
				startActivity(it);
				// Finished so that pressing back on the next screen does not return to the
				// introduction.
				finish();
			}
		});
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
}
