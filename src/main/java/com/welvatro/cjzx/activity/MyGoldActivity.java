/*
 * Shows the user's gold coin total, amount gained and amount spent, read from the user object
 * cached on the application. No network requests are made, so every network callback is left
 * empty.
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
 * 我的金币
 */
public class MyGoldActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private TextView tv_mygold;
	private TextView tv_rec;
	private TextView tv_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygold);
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Values are read from the cached user without a refresh, so they are only as current as that
	 * object. Gained gets a plus sign and spent a minus, so 120, 30 and 5 show as "120", "+30" and
	 * "-5". findView must already have assigned the three text views.
	 */
	private void initData() {
		tv_mygold.setText(getApplicationContext().getUser_2().getScore()+"");
		tv_rec.setText("+"+getApplicationContext().getUser_2().getScoreadd());
		tv_pay.setText("-"+getApplicationContext().getUser_2().getScoreremove());
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		tv_mygold = (TextView) findViewById(R.id.tv_mygold);
		tv_rec = (TextView) findViewById(R.id.tv_rec);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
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
		tv_title.setText("我的金币");
		btn_right.setVisibility(View.GONE);
	}

	/**
	 * Nothing is requested from this screen, so this and the other callbacks below have nothing to
	 * handle.
	 */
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
