/*
 * Shows the paged news-style list behind a refresh and load-more layout, asking the net worker for
 * page "0" on create and on pull-to-refresh, and for page count+1 on each load-more. Each result
 * is routed by its HttpInformation type, and only INFOR_LIST is handled. A first page replaces the
 * shared infors list and decides from the system page size whether load-more stays enabled, while
 * later pages are appended. The adapter is built once, on the first successful result, and is
 * refreshed after that. Failures roll count back when CJZXUtil.listFailed reports true, and show a
 * toast.
 */
package com.welvatro.cjzx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXFragment;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.ZixunAdapter;
import com.welvatro.cjzx.model.ZixunInfor;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class ZixunFragment extends CJZXFragment {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private ZixunAdapter adapter;
	/**
	 * This list is handed to the adapter once and then cleared and refilled in place, so its
	 * identity must not change.
	 */
	private ArrayList<ZixunInfor> infors = new ArrayList<>();
	// count is the index of the last page requested. A first page resets it to 0 and each
	// load-more asks for the next page.
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_zixun);
		super.onCreate(savedInstanceState);
		getNetWorker().zixun_list("0");
	}
	
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		tv_title.setText("资讯");
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				getNetWorker().zixun_list("0");

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				// count is raised before the request, so with count at 2 this asks for page "3".
				count++;
				getNetWorker().zixun_list(count + "");
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INFOR_LIST:
			// The spinner replaces the list only until the first list has come.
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
		case INFOR_LIST:
			progressBar.setVisibility(View.INVISIBLE);
			// Brings the list back and hides the spinner whenever an INFOR_LIST task reaches this
			// callback.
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
		case INFOR_LIST:
			HemaPageArrayResult<ZixunInfor> zResult = (HemaPageArrayResult<ZixunInfor>) baseResult;
			// This local shadows the field, so the field is reached through this.infors.
			ArrayList<ZixunInfor> infors = zResult.getObjects();
			// The page is read back from the task's own parameters, so the reply is sorted into
			// refresh or load-more by what was sent, not by the current count.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.infors.clear();
				this.infors.addAll(infors);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// With a page size of 10, a first page of 7 items turns load-more off, and a full
				// page of 10 leaves it on.
				if (infors.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end of the data: nothing is appended, load-more is
				// switched off and a toast is shown.
				if (infors.size() > 0) {
					this.infors.addAll(infors);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后了");
				}
			}
			refreshList("暂时没有数据");
			break;
		default:
			break;
		}
	}

	/**
	 * The first call builds the adapter over the field list. Later calls only reset the empty text
	 * and notify, because the list was already changed in place.
	 */
	private void refreshList(String emptyString) {
		if (adapter == null) {
			adapter = new ZixunAdapter(this, infors, listView);
			adapter.setEmptyString(emptyString);
			listView.setAdapter(adapter);
		} else {
			adapter.setEmptyString(emptyString);
			adapter.notifyDataSetChanged();
		}
	}

	private void listFailed(HemaNetTask netTask, String msg) {
		// Undoing the increment means a failed load-more from count 1 to 2 returns count to 1, so
		// the next load-more asks for page 2 again.
		if (CJZXUtil.listFailed(layout, netTask))
			count--;
		XtomToastUtil.showShortToast(getActivity(), msg);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INFOR_LIST:
			listFailed(netTask, baseResult.getMsg());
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
		case INFOR_LIST:
			listFailed(netTask, CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}

	}

}
