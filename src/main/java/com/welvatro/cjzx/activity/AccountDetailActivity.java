/*
 * Shows the signed-in user's finance records as a paged list that supports pull-to-refresh and
 * load-more. Every request goes through finance_list with the user's token and a page string: page
 * "0" replaces the list and any other page appends to it. The network callbacks branch on
 * CJZXHttpInformation and handle only FINANCE_LIST. The infos field is shared with the adapter,
 * and count holds the page number sent with each load-more request.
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
import com.welvatro.cjzx.adapter.MyFinaceListAdapter;
import com.welvatro.cjzx.model.FinanceInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AccountDetailActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button  btn_right;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private MyFinaceListAdapter adapter;
	private ArrayList<FinanceInfo> infos = new ArrayList<FinanceInfo>();
	// index of the last requested page
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findView can look up the title bar, list and progress
		// views.
		setContentView(R.layout.activity_account_detail);
		super.onCreate(savedInstanceState);
		// The first load asks for page "0", so the success callback treats it as a refresh.
		getNetWorker().finance_list(getApplicationContext().getUser_2().getToken(), "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
        tv_title = (TextView) findViewById(R.id.text_title);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountDetailActivity.this.finish();
			}
		});
		tv_title.setText("账户明细");
		btn_right.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().finance_list(getApplicationContext().getUser_2().getToken(), "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page number is raised before the request is sent. Both failure callbacks
				// step it back when CJZXUtil.listFailed returns true, so a failed page is asked
				// for again on the next load-more.
				count ++;
				getNetWorker().finance_list(getApplicationContext().getUser_2().getToken(), count + "");
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FINANCE_LIST:
			// The list is hidden until the first finance list has come, and shown again in
			// callAfterDataBack.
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FINANCE_LIST:
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FINANCE_LIST:
			HemaPageArrayResult<FinanceInfo> sResult = (HemaPageArrayResult<FinanceInfo>) baseResult;
			// This local list shadows the field. Writes to this.infos change the list the adapter
			// shows.
			ArrayList<FinanceInfo> infos = sResult.getObjects();
			// The page is read back from the request's own parameters, so refresh and load-more
			// replies can be told apart whatever order they arrive in.
			String page = netTask.getParams().get("page");
			if("0".equals(page))
			{
				layout.refreshSuccess();
				// A refresh restarts paging, so the next load-more asks for page 1.
				count = 0;
				this.infos.clear();
				if(infos.size()>0)
				{
					this.infos.addAll(infos);
				}
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load. For example, with a page
				// size of 20, 12 rows turn load-more off and 20 rows keep it on.
				if(infos.size()<pageSize){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				int pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if(infos.size()>0){
					this.infos.addAll(infos);
					if(infos.size()<pageSize){
						layout.setLoadmoreable(false);
					}else{
						layout.setLoadmoreable(true);
					}
				}else{
					// An empty load-more page turns load-more off without changing the list.
					layout.setLoadmoreable(false);
				}
			}
			// The adapter is built once over the same list object, so later pages only need
			// notifyDataSetChanged to appear.
			if(adapter == null){
				adapter = new MyFinaceListAdapter(mContext, this.infos);
				adapter.setEmptyString("暂无账户明细");
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
				adapter.setEmptyString("暂无账户明细");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FINANCE_LIST:
			showTextDialog(baseResult.getMsg());
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FINANCE_LIST:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;

		default:
			break;
		}
	}

}
