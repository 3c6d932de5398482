/*
 * Lets the user apply to return goods for the id passed in the intent extra "id". On creation it
 * asks the server for the list of return reasons and keeps it in items once the success callback
 * arrives. Tapping the type row shows that list in a dropdown popup, and picking an entry copies
 * its text into tv_type. Submitting reads that text as the reason, sends it with the description,
 * and closes the screen when the server reports success. Server and network failures for either
 * request are shown in a dialog.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.view.ReturnTypePopupWindow;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

/**
 * 退货界面
 * 
 */
public class MyReturnGoodActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;

	private LinearLayout layout_type;
	private TextView tv_type;

	// 问题表述
	private EditText et_blogContent;

	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_returngood);
		super.onCreate(savedInstanceState);
		// The reason list is requested once here. Until its success callback fills items, tapping
		// the type row shows the "no reasons" dialog instead of the popup.
		getNetWorker().return_reason_list();
	}

	/** 退货原因列表 */
	private ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);

		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		tv_type = (TextView) findViewById(R.id.tv_type);

		et_blogContent = (EditText) findViewById(R.id.et_blogcontent);
	}

	@Override
	protected void getExras() {
		// id is read once here and sent unchanged with every submit.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置title的文字
		tv_title.setText("申请退货");
		btn_right.setText("提交");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		et_blogContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_blogContent.requestFocus();
				mInputMethodManager.showSoftInput(et_blogContent, InputMethodManager.SHOW_FORCED);
			}
		});

		layout_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list, whether still loading or returned empty by the server, gives a
				// dialog rather than an empty popup.
				if (items.size() != 0) {
					showTypePopupWindow(v);
				} else {
					showTextDialog("暂无退货原因");
				}
			}
		});
	}
	private String reason = "";
	private String description = "";

	/** 提交退货申请 */
	protected void submit() {
		// The reason is whatever text tv_type currently shows, which is set by picking an item in
		// the popup.
		reason = tv_type.getText().toString();
		description = et_blogContent.getText().toString();
		if (isNull(reason)) {
			showTextDialog("退货原因不能为空");
			return;
		} else {
			if (isNull(description)) {
				// An empty description is replaced by "无" before sending.
				description = "无";
			}
			// The request sends the user's token, the stored id, the fixed code "5", the reason
			// and the description. Its outcome arrives in the TRADE_SAVEOPERATE branches of the
			// callbacks below.
			getNetWorker().trade_saveoperate(getApplicationContext().getUser_2().getToken(), id, "5", reason, description);
			
		}
	}


	private ReturnTypePopupWindow typeWindow;
	protected void showTypePopupWindow(View v) {
		// The popup is built on the first tap only and is given items at that point. Because the
		// popup opens only when items is non-empty, this happens after the list has loaded.
		if (typeWindow == null) {
			typeWindow = new ReturnTypePopupWindow(mContext);
			typeWindow.setItems(items);
		}
		typeWindow.setListViewClick(listener);
		typeWindow.showAsDropDown(v);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes items, the same list the popup was given when it was built.
			tv_type.setText(items.get(position));
			typeWindow.dismiss();
		}
	};

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// No request needs any work before its result is handled.
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// No request needs any work after its result is handled.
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
		case TRADE_SAVEOPERATE:
			// If the server's answer is not marked successful, nothing happens and the screen
			// stays open.
			if (baseResult.isSuccess()) {
				// 提交成功的话直接返回上一层
				finish();
			}
			break;
		case RETURN_REASON_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<String> sResult = (HemaPageArrayResult<String>) baseResult;
			// items is replaced by the server's list, and the popup is built from it on its first
			// showing.
			items = sResult.getObjects();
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
		// Server errors for the reason list and the submit are shown to the user.
		case TRADE_SAVEOPERATE:
		case RETURN_REASON_LIST:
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
		// Network failures are likewise reported for the reason list and the submit.
		case TRADE_SAVEOPERATE:
		case RETURN_REASON_LIST:
			// failedType is turned into a message by CJZXUtil, and that message is shown in the
			// dialog.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
}
