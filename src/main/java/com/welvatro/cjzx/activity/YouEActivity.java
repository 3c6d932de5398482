/*
 * Shows a list of type entries fetched from the server, with a back button and a fixed title.
 * onCreate sends one type-list request using the user's token. Every callback fixes its case to
 * GET_TYPE_LIST rather than reading netTask, so any task result is handled as that request. On
 * success the entries are appended to a shared list that backs the adapter.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.YouEAdapter;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

public class YouEActivity extends CJZXActivity {
	private ImageButton btn_left;// 返回
	private Button btn_right;// 右
	private TextView tv_title;// 标题
	/**
	 * Grows with each successful response and is the same list the adapter displays, so appending
	 * here and notifying the adapter refreshes the rows.
	 */
	private ArrayList<TypeInfo> types = new ArrayList<TypeInfo>();
	private ListView listView;
	private YouEAdapter adapter;

	@Override
	protected void getExras() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_youe);
		super.onCreate(savedInstanceState);
		// The two string arguments are passed as given; the reply arrives through the callback
		// methods below.
		getNetWorker().getType(getApplicationContext().getUser_2().getToken(),
				"1", "5");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("维修");
		btn_right.setVisibility(View.GONE);

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Because the case is a constant, the progress dialog is shown for any task, not only the
		// type-list request.
		CJZXHttpInformation information = CJZXHttpInformation.GET_TYPE_LIST;
		switch (information) {
		case GET_TYPE_LIST:
			showProgressDialog("获取数据中");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = CJZXHttpInformation.GET_TYPE_LIST;
		switch (information) {
		case GET_TYPE_LIST:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = CJZXHttpInformation.GET_TYPE_LIST;
		switch (information) {
		case GET_TYPE_LIST:
			// The cast assumes the base class produced a page array of TypeInfo for this task.
			HemaPageArrayResult<TypeInfo> tResult = (HemaPageArrayResult<TypeInfo>) baseResult;
			ArrayList<TypeInfo> types = tResult.getObjects();
			// Results are appended, never replacing earlier ones: a reply of 5 entries after one
			// of 3 leaves 8 rows.
			if (types.size() > 0) {
				this.types.addAll(types);
			}
			// The adapter is built only on the first success and bound to this.types; later
			// replies just notify it of the change.
			if (adapter == null) {
				adapter = new YouEAdapter(mContext, this.types);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = CJZXHttpInformation.GET_TYPE_LIST;
		switch (information) {
		case GET_TYPE_LIST:
			// Shows the message the server returned with its failure result.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = CJZXHttpInformation.GET_TYPE_LIST;
		switch (information) {
		case GET_TYPE_LIST:
			// Turns the numeric failure type into display text through CJZXUtil.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}

}
