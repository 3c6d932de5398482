/*
 * Screen where the user types feedback and sends it. The title bar's left button closes the
 * screen, and the right button checks the text, then sends it with the current user's token
 * through the shared network worker. Server replies come back through the callback hooks below,
 * each switched on the task's request type. Only ADVICE_BACK is handled: success shows a toast and
 * closes the screen, and failures show a dialog.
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

//意见反馈
public class AdviceActivity extends CJZXActivity{
	
	private EditText et_intro;
	private ImageButton left;
	private TextView title;
	private Button right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist if the base class looks them
		// up during creation.
		setContentView(R.layout.activity_inputadvice);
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
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("意见反馈");
		right.setText("提交");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tv = et_intro.getText().toString();
				// Empty input shows a prompt and sends nothing; text of only spaces passes this
				// check and is sent.
				if (tv == null || tv.length() == 0) {
					showTextDialog("请输入意见");
				}else {
					// The reply arrives asynchronously in the callbacks below, tagged ADVICE_BACK.
					getNetWorker().advice_back(getApplicationContext().getUser_2().getToken(), tv);
				}
			}
		});
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// No request type needs work before or after data comes back, so every case falls through.
		switch (information) {
		
		default:
			break;
		}
	
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_BACK:
			// If the result is not a success, the screen stays open and nothing is shown.
			if (baseResult.isSuccess()) {
				XtomToastUtil.showLongToast(mContext, "意见反馈成功");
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_BACK:
			// The server answered but rejected the request, so its own message is shown.
			showTextDialog(baseResult.getMsg());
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
		case ADVICE_BACK:
			// No usable server result came back, so the failure type is turned into readable text.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

}
