/*
 * Edits one piece of text and returns it under key. Subclasses change only the protected fields,
 * in instance initializers that run when the object is built, before onCreate, so setListener
 * already sees their values. The current value is read from the incoming intent under the same key
 * and shown for editing. Confirming trims the text, refuses it when empty, and returns it in
 * mIntent, so the caller's other extras travel back with the result.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 输入一项文字：收货人姓名，以"nickname"返回RESULT_OK。
 * 子类改标题、提示和返回的键，原有的值从同名的键传入。
 */
public class InputActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private EditText edittext;
	/** 标题 */
	protected String title = "收货人";
	/** 为空时的提示 */
	protected String emptyMsg = "请输入姓名";
	/** 传入和返回的键 */
	protected String key = "nickname";
	/** 输入类型 */
	protected int inputType = InputType.TYPE_CLASS_TEXT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		edittext = (EditText) findViewById(R.id.edittext);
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
		tv_title.setText(title);
		edittext.setHint(emptyMsg);
		edittext.setInputType(inputType);
		// The previous value is read under the same key; when it is absent or empty, the hint
		// stays visible.
		String old = mIntent.getStringExtra(key);
		if (!isNull(old)) {
			edittext.setText(old);
		}
		btn_right.setText("确定");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the empty check, so input that is only spaces counts as empty and
				// shows emptyMsg.
				String text = edittext.getText().toString().trim();
				if (isNull(text)) {
					showTextDialog(emptyMsg);
					return;
				}
				// Overwrites the old value under key in mIntent, the intent that value came from.
				mIntent.putExtra(key, text);
				setResult(RESULT_OK, mIntent);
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
