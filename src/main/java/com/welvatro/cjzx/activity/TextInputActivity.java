/*
 * Shows a text entry screen configured by launch extras (title, hint, starting text, input type,
 * optional length limit) and returns the entered text to the caller. getExras loads the extras
 * into fields and setListener applies them to the views, so setListener depends on the extras
 * already being read. A limit above zero adds a length filter and a live character counter.
 * Confirming non-empty text finishes the screen with RESULT_OK.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import xtom.frame.util.XtomToastUtil;

/**
 * 文本输入界面
 *
 */
public class TextInputActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private EditText edittext;
	private String title_extra;
	private String hintExtra;
	private String textExtra;
	private int inputTypeExtra;
	private TextView textview;
	private int limitExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_textinput);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		btn_right = (Button) this.findViewById(R.id.button_title_right);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		edittext = (EditText) this.findViewById(R.id.edittext);
		textview = (TextView) this.findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		title_extra = mIntent.getStringExtra("title_extra");
		hintExtra = mIntent.getStringExtra("hintExtra");
		textExtra = mIntent.getStringExtra("textExtra");
		// Defaults to InputType.TYPE_CLASS_TEXT, so plain text is used when no input type is
		// passed.
		inputTypeExtra = mIntent.getIntExtra("inputtype", InputType.TYPE_CLASS_TEXT);
		// A limit of 0 is the default and means no cap, and in that case the counter stays hidden.
		limitExtra = mIntent.getIntExtra("limit", 0);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(title_extra);
		btn_right.setText("确定");
		btn_right.setOnClickListener(new EnsureListener());
		edittext.setHint(hintExtra);
		edittext.setInputType(inputTypeExtra);
		edittext.setSingleLine(false);
		if (!isNull(textExtra)) {
			edittext.setText(textExtra);
			// 延时将光标移到文本末尾
			edittext.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Selecting at textExtra.length() puts the cursor after the last character,
					// for example at 3 for "abc".
					edittext.setSelection(textExtra.length());
				}
			}, 300);
		}
		if (limitExtra == 0) {
			textview.setVisibility(View.GONE);
		} else {
			// The filter is set after the starting text, so it limits only later edits and a
			// longer preset text is kept as is.
			edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitExtra)});
			edittext.addTextChangedListener(new TextChangeListener());
			// Seeds the counter before any edit, for example a preset "abc" with limit 20 shows
			// "3/20".
			textview.setText(edittext.getText().length() + "/" + limitExtra);
		}
	}

	private class TextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Rewrites the counter after each edit with the current length over the limit.
			textview.setText(s.length() + "/" + limitExtra);
		}

	}

	/**
	 * No request is made from this screen, so the network callbacks are empty.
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

	private class EnsureListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String text = edittext.getText().toString();
			// Empty input, as judged by isNull, only shows a toast and keeps the screen open.
			if (isNull(text)) {
				XtomToastUtil.showShortToast(mContext, "请输入内容");
			} else {
				// The text goes back under "backdata" in the same intent that launched this
				// screen, and that intent becomes the result data.
				mIntent.putExtra("backdata", text);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}

	}
}
