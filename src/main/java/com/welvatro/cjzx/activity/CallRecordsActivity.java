/*
 * Loads and shows a paged list of call records for the shop whose id arrives as the "shop_id"
 * intent extra. The first page, index "0", is requested from onCreate and again on
 * pull-to-refresh, and each load-more asks for the next index kept in count. Every response ends
 * in the CALL_RECORDS callbacks: callAfterDataBack swaps the progress bar for the list, the
 * failure callbacks show a message and may step count back, and the success callback either
 * replaces or extends the shared records list and decides whether more pages can be loaded.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.CallRecordsAdapter;
import com.welvatro.cjzx.model.CallRecord;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 电话记录界面
 * Table of Content：

 Method Summary：
 protected void findView()										关联视图控件
 protected void setListener()									设置点击、选择、触摸、长按等监听
 protected void getExras()										获取上个页面传递过来的数据
 protected void callAfterDataBack(HemaNetTask netTask)			关闭等待动画
 protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) 调用服务器失败提示错误
 protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult)或请求结果错误提示错误
 protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult)获取接口数据成功，并处理数据
 * 
 */
public class CallRecordsActivity extends CJZXActivity {
	private ImageButton left; // 标题栏左边按钮
	private TextView title; // 标题栏标题文字（居中）
	private Button right; // 标题栏右边按钮
	
	private RefreshLoadmoreLayout layout; // 支持上拉刷新和下拉加载更多的控件容器
	private XtomListView listView; // 页面列表控件
	private ProgressBar progressBar; // 进度条
	
	/**
	 * The one list the adapter is built with; later responses only clear, add to and re-notify it,
	 * so it is changed in place rather than replaced.
	 */
	private ArrayList<CallRecord> records = new ArrayList<CallRecord>();
	private CallRecordsAdapter adapter;
	
	/**
	 * Sent with every request, so onCreate's first request depends on getExras having set it by
	 * then.
	 */
	private String shop_id;
	
	// Holds the index of the last page requested. A first-page result resets it to 0, and each
	// load-more asks for the next index, so the first load-more after a refresh sends "1".
	// A failed load-more steps it back so the same page is asked for again.
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_records); // 设置页面布局（必须）
		super.onCreate(savedInstanceState);
		// Page "0" is the first page; count already starts at 0, matching it.
		getNetWorker().callRecords(getApplicationContext().getUser_2().getToken(),shop_id, "0");
	}

	@Override
	protected void findView() { 
		left = (ImageButton) findViewById(R.id.button_title_left);
		title = (TextView) findViewById(R.id.text_title);
		right = (Button) findViewById(R.id.button_title_right);
		
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("shop_id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() { // 标题栏左边按钮的点击事件监听，关闭本页面
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		title.setText("电话记录"); // 设置标题栏标题栏标题文字（居中）
		right.setVisibility(Button.GONE); // 标题栏右边按钮不显示

		// 执行监听
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh leaves count alone; it is reset to 0 only once the page "0" result
				// arrives in callBackForServerSuccess.
				getNetWorker().callRecords(getApplicationContext().getUser_2().getToken(),shop_id, "0");
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// count is raised before the answer is known, so the failure callbacks lower it
				// again if the page does not load.
				count++;
				getNetWorker().callRecords(getApplicationContext().getUser_2().getToken(),shop_id, count+"");
			}
		});
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation(); // 调用接口的功能码（请参照）
		switch (information) {
		case CALL_RECORDS: // 默认情况下，接口回调前什么都不执行

			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation(); // 调用接口的功能码（请参照）
		switch (information) {
		case CALL_RECORDS:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
		.getHttpInformation(); // 调用接口的功能码
		switch (information) {
		case CALL_RECORDS:
			// 接口请求网络失败后，要处理的逻辑
			String failedStr = CJZXUtil.getTaskFailedStr(failedType); // 获取失败信息
			showTextDialog(failedStr);
			// count is lowered only when CJZXUtil.listFailed returns true for this task, so the
			// next load-more asks for the same index again.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation(); // 获取请求的数据
		switch (information) {
		case CALL_RECORDS:
			// 接口返回状态失败后，要处理的逻辑
			showTextDialog(baseResult.getMsg());
			// Same roll-back as for a network failure, here for a status failure reported by the
			// server.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation(); // 获取请求的数据
		switch (information) {
		case CALL_RECORDS:
			// 接口返回状态成功后，要处理的逻辑
			HemaPageArrayResult<CallRecord> sResult = (HemaPageArrayResult<CallRecord>)baseResult;
			ArrayList<CallRecord> records = sResult.getObjects();
			// The page parameter sent with the request tells a first-page result ("0") from a
			// load-more result.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				// 刷新后从第一页重新计数
				count = 0;
				// The local records here hides the field, so "this." marks the list the adapter
				// shows.
				this.records.clear();
				if(records.size()>0){
					this.records.addAll(records);
				}
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// Load-more stays on only when the page came back full: with a page size of 20, 20
				// rows enable it and 13 rows disable it.
				if (records.size() < pageSize) {
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (records.size() > 0) {
					this.records.addAll(records);
					if (records.size() < pageSize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					// An empty later page turns load-more off while count keeps the index just
					// asked for.
					layout.setLoadmoreable(false);
				}
			}
			// The adapter is created on the first successful response; after that, only a change
			// notification is needed because it already holds this.records.
			if (adapter == null) {
				adapter = new CallRecordsAdapter(mContext, this.records);
				adapter.setEmptyString("没有电话记录");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				adapter.setEmptyString("没有电话记录");
			}
			
			break;
		}
	}
}
