/*
 * Lets the user type a goods name of at most 8 characters and hands it back to the calling screen.
 * Submit rejects an empty entry with a dialog; otherwise it returns the text as the "nickname"
 * extra with RESULT_OK and closes. The back button closes without setting a result. No network
 * requests are made, so every data callback is left empty.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
 * 获取商品名称界面
 *
 */
public class InpuGoodNameActivity extends CJZXActivity{
	
	private EditText etGoodName;
	private ImageButton left;
	private TextView title;
	private Button right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inputgoodname);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		etGoodName = (EditText) findViewById(R.id.et_name);
		left = (ImageButton) findViewById(R.id.button_title_left);
		title = (TextView) findViewById(R.id.text_title);
		right = (Button) findViewById(R.id.button_title_right);
		
		etGoodName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//商品名称最多输入8个字符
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
		
		// The title text and the empty-entry prompt both use "商品姓名" as the label.
		title.setText("商品姓名");
		
		right.setText("提交");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = etGoodName.getText().toString();
				// An empty name keeps the screen open so the user can correct it.
				if(null == nickname || nickname.length() == 0){
					showTextDialog("请输入商品姓名");
					return;
				}
				Intent data = new Intent();
				// The caller must read the result under the key "nickname".
				data.putExtra("nickname", nickname);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	/**
	 * Empty because this screen never starts a network task.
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
