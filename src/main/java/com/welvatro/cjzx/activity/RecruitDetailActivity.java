/*
 * Shows one recruitment record and its paged job list, and lets the user phone the record's
 * number. After super.onCreate, it requests the detail and page "0" of jobs, using the id that
 * getExras reads from the "id" extra. Refresh repeats both requests, and load-more asks for the
 * next page numbered by count. Server callbacks store the detail in infor, merge each job page
 * into the jobs list, and build the adapter on the first job result; later results only notify it.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.RecruitDetailAdapter;
import com.welvatro.cjzx.model.JobInfo;
import com.welvatro.cjzx.model.RecruitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 招聘详情 */
public class RecruitDetailActivity extends CJZXActivity {
	private ImageButton btn_left;
	private ImageButton btn_right;
	private TextView tv_title;

	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	/**
	 * Null until a RECRUIT_GET call succeeds; the call button shows a notice instead of dialing
	 * while it is null.
	 */
	private RecruitInfo infor;
	private RecruitDetailAdapter adapter;
	private View rootView;

	private String id;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<JobInfo> jobs = new ArrayList<JobInfo>();
	// Index of the last page requested; a first page that arrives resets it so load-more
	// continues from page 1.
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recruitdetail);
		super.onCreate(savedInstanceState);
		// The two requests are independent, so the job list may come back first; the adapter is
		// then built with a null infor and receives it later through setInfor.
		getNetWorker().recruit_detail(id);
		getNetWorker().job_list(id, "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (ImageButton) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		rootView = findViewById(R.id.fatherview);
	}

	@Override
	protected void getExras() {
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
		tv_title.setText("资讯详情");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infor == null) {
					showTextDialog("暂无信息");
				} else {
					call(infor.getMobile(), infor.getId());
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// a refresh reloads from the first page
				getNetWorker().recruit_detail(id);
				getNetWorker().job_list(id, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request goes out; the failure callbacks may step it back
				// so a retry asks for the same page.
				count++;
				// After a first page count is 0, so the first load-more asks for page "1", the next
				// for "2".
				getNetWorker().job_list(id, count + "");
			}
		});
	}

	/**
	 * 呼叫电话
	 * 
	 * @param phone
	 */
	public void call(final String phone, final String shopId) {
		HemaButtonDialog buttonDialog = new HemaButtonDialog(mContext);
		buttonDialog.setText("确认呼叫电话\n" + phone + "?");
		buttonDialog.setLeftButtonText("取消");
		buttonDialog.setRightButtonText("呼叫");
		buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title_bg));
		buttonDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				CJZXApplication application = CJZXApplication.getInstance();
				// Reports the call to the server with the current user's token before dialing.
				getNetWorker().shop_called(application.getUser_2().getToken(), shopId, phone);

				// ACTION_CALL dials directly, without the system dialer's confirmation.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				mContext.startActivity(it);
			}

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case JOB_LIST:
			// The spinner replaces the list only while no adapter exists, so later refreshes keep
			// the list visible.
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
		case JOB_LIST:
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case RECRUIT_GET:
			HemaArrayResult<RecruitInfo> zResult = (HemaArrayResult<RecruitInfo>) baseResult;
			if (zResult.isSuccess()) {
				// Only the first object of the array result is used as the record.
				infor = zResult.getObjects().get(0);
				if (adapter != null) {
					adapter.setInfor(infor);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case JOB_LIST:
			HemaPageArrayResult<JobInfo> rResult = (HemaPageArrayResult<JobInfo>) baseResult;
			ArrayList<JobInfo> replys = rResult.getObjects();
			// The "page" parameter sent with the request tells a first-page result apart from a
			// load-more result.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				jobs.clear();
				jobs.addAll(replys);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// With a page size of 10, a first page of 7 items turns load-more off, while
				// exactly 10 leaves it on. An empty later page then turns it off and shows a
				// toast.
				if (replys.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (replys.size() > 0) {
					jobs.addAll(replys);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后了");
				}
			}
			// The adapter is created once, on the first job list success; after that it is only
			// notified.
			if (adapter == null) {
				adapter = new RecruitDetailAdapter(mContext, infor, jobs, rootView);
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
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case RECRUIT_GET:
		case JOB_LIST:
			showTextDialog(baseResult.getMsg());
			// Both requests show the server message, but only a job list failure can roll count
			// back, and only when CJZXUtil.listFailed returns true.
			if (information == CJZXHttpInformation.JOB_LIST
					&& CJZXUtil.listFailed(layout, netTask))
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
		case RECRUIT_GET:
		case JOB_LIST:
			// Converts the numeric failure type into a message for the dialog. The count rollback
			// follows the same rule as for server failures.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (information == CJZXHttpInformation.JOB_LIST
					&& CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}
}
