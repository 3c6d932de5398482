/*
 * Shows the user's exchange records as a paged list with pull-to-refresh and load-more. Every list
 * request goes through trade_list with a page argument. Creation and refresh ask for page 0, and
 * each load-more asks for the next page held in count. Answers come back through the base-class
 * callbacks under TRADE_LIST: a page 0 answer replaces the shared list, later pages append to it,
 * and a failed load-more steps count back. The adapter is built on the first successful answer and
 * wraps that same list, so later changes only need a redraw.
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
import com.welvatro.cjzx.adapter.MyExchangeAdapter;
import com.welvatro.cjzx.model.TradeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的积分兑换
 */
public class MyExchangeActivity extends CJZXActivity {
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ImageButton left;
	private TextView title;
	private Button right;

	private ProgressBar progressBar;

	/**
	 * Backing list handed to the adapter when it is created; it is cleared and filled in place,
	 * never replaced, so the adapter keeps showing current data.
	 */
	private ArrayList<TradeInfo> tradeInfos = new ArrayList<TradeInfo>();
	/**
	 * Null until the first successful list answer; callBeforeDataBack checks this to decide
	 * whether to show the progress bar.
	 */
	private MyExchangeAdapter adapter;
	// Index of the last page asked for. A first page that arrives resets it, so the next
	// load-more starts again at page 1.
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_records);
		super.onCreate(savedInstanceState);
		// The first load asks for page 0, the same request a refresh sends, so its answer takes
		// the replace branch in callBackForServerSuccess.
		getNetWorker().trade_list(getApplicationContext().getUser_2().getToken(), "10", "0", "0");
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
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("兑换记录");
		right.setVisibility(View.GONE);

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().trade_list(getApplicationContext().getUser_2().getToken(), "10", "0", 0 + "");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// count is raised before sending; if this page fails, the failure callbacks step
				// it back so the same page is asked for again.
				count = count + 1;
				getNetWorker().trade_list(getApplicationContext().getUser_2().getToken(), "10", "0", count + "");
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TRADE_LIST:
			// The list is hidden behind the progress bar only until the first list has come.
			if (adapter == null) {
				progressBar.setVisibility(View.VISIBLE);
				layout.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TRADE_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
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
		case TRADE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TradeInfo> sResult = (HemaPageArrayResult<TradeInfo>) baseResult;
			// This local list shadows the tradeInfos field; this.tradeInfos is the one the adapter
			// shows.
			ArrayList<TradeInfo> tradeInfos = sResult.getObjects();
			// The page is read from the request's own params, so the answer is matched to what was
			// asked for rather than to the current count.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.tradeInfos.clear();
				if (tradeInfos.size() > 0) {
					this.tradeInfos.addAll(tradeInfos);
				}
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// Fewer rows than the server page size means this was the last page; with a page
				// size of 10, 7 rows turn load-more off and 10 rows keep it on.
				if (tradeInfos.size() < pageSize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if (tradeInfos.size() > 0) {
					this.tradeInfos.addAll(tradeInfos);
					if (tradeInfos.size() < pageSize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					// An empty later page ends paging and leaves the list unchanged.
					layout.setLoadmoreable(false);
				}
			}
			// The adapter wraps the field list by reference, so after the first answer a notify is
			// enough to show cleared or appended rows.
			if (adapter == null) {
				adapter = new MyExchangeAdapter(this,
						this.tradeInfos);
				adapter.setEmptyString("没有兑换记录");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				adapter.setEmptyString("没有兑换记录");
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
		case TRADE_LIST:
			// count is stepped back only when listFailed returns true and the failed page is still
			// the latest one asked for. With count 3, a failure for page "3" gives count 2, so the
			// next load-more asks for page 3 again. A late failure for page "2" leaves count
			// alone.
			if (CJZXUtil.listFailed(layout, netTask)
					&& String.valueOf(count).equals(netTask.getParams().get("page")))
				count--;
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
		case TRADE_LIST:
			// Same rule as callBackForServerFailed, for a request that got no usable answer; the
			// dialog text comes from the failure type instead of a server message.
			if (CJZXUtil.listFailed(layout, netTask)
					&& String.valueOf(count).equals(netTask.getParams().get("page")))
				count--;
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
}
