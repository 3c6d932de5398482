/*
 * Lets the user type a detailed address and hands it back to the calling screen as a result. The
 * title bar is set up in setListener. The left button closes the screen without a result. The
 * right button checks the text box and, when it is not empty, puts the text into mIntent under
 * "detail_address", sets RESULT_OK and closes. The network callbacks are left empty because this
 * screen sends no requests.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/** 详细地址Activity */
public class DetailAddressActivity extends CJZXActivity {
	/** 设置界面导航栏 */
	private TextView title;
	private EditText et_intro;
	private ImageButton left;
	private Button right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_detailaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		et_intro = (EditText) findViewById(R.id.et_intro);
		left = (ImageButton) findViewById(R.id.button_title_left);
		title = (TextView) findViewById(R.id.text_title);
		right = (Button) findViewById(R.id.button_title_right);

	}

	@Override
	protected void getExras() {


	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("详细地址");
		right.setText("提交");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String intro = et_intro.getText().toString();
				// An empty box shows a prompt and keeps the screen open, so the caller only gets a
				// result when some text was entered.
				if (intro == null || intro.length() == 0) {
					showTextDialog("请输入详细地址");
				} else {
					mIntent.putExtra("detail_address", intro);
					setResult(RESULT_OK, mIntent);
					finish();
				}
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
