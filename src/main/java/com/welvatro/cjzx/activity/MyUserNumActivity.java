/*
 * Shows a paged list of ClientNum records under the title 用户量, fetched one page at a time through
 * client_num. onCreate and pull-to-refresh ask for page "0", and load-more asks for the page
 * number held in count. Replies come back through the base class callbacks.
 * callBackForServerSuccess tells a refresh from a load-more by the page parameter the task was
 * sent with, then either replaces or extends the shared clients list that the adapter reads. The
 * failure callbacks undo the count step, so a failed page can be asked for again.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.ClientNumAdapter;
import com.welvatro.cjzx.model.ClientNum;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的用户量
 */
public class MyUserNumActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private ListView listView;
	/**
	 * Backing list handed to the adapter; it is only cleared and appended to, never reassigned.
	 */
	private ArrayList<ClientNum> clients = new ArrayList<ClientNum>();
	private ProgressBar progressBar;
	private ClientNumAdapter adapter;
	private RefreshLoadmoreLayout layout;
	// This is the page index of the last request. A first page resets it to 0, and each
	// load-more adds one before sending, so pages go 0, 1, 2, and so on.
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_usernum);
		super.onCreate(savedInstanceState);
		// The first load asks for page "0", which the success callback treats as a refresh.
		getNetWorker().client_num("0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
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
		tv_title.setText("用户量");
		btn_right.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().client_num("0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// count is raised before the request is sent, so a page that fails has to be
				// rolled back in the failure callbacks.
				count++;
				getNetWorker().client_num(count+"");
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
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
		case CLIENT_LIST:
			// Once a CLIENT_LIST task returns, the progress bar gives way to the list layout.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			HemaPageArrayResult<ClientNum> cResult = (HemaPageArrayResult<ClientNum>) baseResult;
			// This local list shadows the field; this.clients is the one the adapter shows.
			ArrayList<ClientNum> clients = cResult.getObjects();
			String page = netTask.getParams().get("page");
			// The page sent with the task decides the path: "0" replaces the list and resets
			// count, and any other page appends to it.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.clients.clear();
				if (clients.size() > 0)
					this.clients.addAll(clients);
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A full page means more rows may follow: with a page size of 10, a reply of 10
				// rows turns load-more on and a reply of 7 turns it off.
				if (clients.size() >= pageSize) {
					layout.setLoadmoreable(true);
				} else {
					layout.setLoadmoreable(false);
				}
			} else {
				layout.loadmoreSuccess();
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// An empty page always turns load-more off.
				if (clients.size() > 0) {
					this.clients.addAll(clients);
					if (clients.size() >= pageSize) {
						layout.setLoadmoreable(true);
					} else {
						layout.setLoadmoreable(false);
					}
				} else
					layout.setLoadmoreable(false);
				
			}
			// The adapter is built once, on the first successful reply, with that reply's total
			// count; later replies only notify it.
			if (adapter == null) {
				adapter = new ClientNumAdapter(mContext,
						this.clients,cResult.getTotalCount());
				listView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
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
		case CLIENT_LIST:
			// When listFailed returns true, count goes back by one, so the next load-more asks
			// again for the page that failed.
			if (CJZXUtil.listFailed(layout, netTask))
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
		case CLIENT_LIST:
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
}
