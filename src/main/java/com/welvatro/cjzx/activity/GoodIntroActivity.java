/*
 * Shows a goods name as the title and its introduction as the body text, both taken from the
 * launching intent, with a fallback text when there is no introduction. It sends no requests, so
 * every network callback is empty.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 商品介绍：标题为商品名，正文为商品介绍
 */
public class GoodIntroActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private TextView tv_intro;
	/**
	 * Both are read once in getExras and shown in setListener; either one is null when the caller
	 * did not pass that extra.
	 */
	private String title, intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goodintro);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
	}

	@Override
	protected void getExras() {
		title = mIntent.getStringExtra("title");
		intro = mIntent.getStringExtra("intro");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This screen has no right-hand action, so the title button is hidden.
		btn_right.setVisibility(View.GONE);
		tv_title.setText(title);
		// A null or empty introduction, as isNull judges it, shows "暂无介绍" instead of a blank body.
		tv_intro.setText(isNull(intro) ? "暂无介绍" : intro);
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
