/*
 * Lets the user search goods by keyword and shows the results in a pull-to-refresh list. A click
 * on the title button or a pull-to-refresh resets to page 0 and calls refreshSearchList, which
 * requests the goods list using the stored keyword and page. The overridden network callbacks then
 * show or dismiss a progress dialog, replace the shared goods list and refresh the adapter on
 * success, or end the refresh and show an error dialog on failure. The fields page, keyword and
 * isShowProgress carry request state from the handlers to those callbacks.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.SearchGoodAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchGoodActivity extends CJZXActivity {
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private SearchGoodAdapter adapter;
	/**
	 * Backing list handed to the adapter, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private EditText et_search;
	private Button btn_right;
	private SearchListener listener;

	private int page;
	/**
	 * True only for searches started by the button; pull actions rely on the layout's own
	 * indicator instead.
	 */
	private boolean isShowProgress;
	/**
	 * Stays null until the first button search, so a refresh before any search sends a null
	 * keyword.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchgood);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		et_search = (EditText) findViewById(R.id.etsearch);
		btn_right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		listener = new SearchListener();
		btn_right.setText("搜索");
		btn_right.setOnClickListener(listener);

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				isShowProgress = false;
				refreshSearchList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				isShowProgress = false;
				refreshSearchList();
			}
		});
		// Load-more is switched off, so in practice only refresh and button searches reach
		// refreshSearchList.
		layout.setLoadmoreable(false);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			if (isShowProgress) {
				showProgressDialog("请稍后");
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
		case GET_GOODS_LIST:
			cancelProgressDialog();
			// Runs after every goods-list response, successful or not, so the list area becomes
			// visible once the first reply arrives.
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
		case GET_GOODS_LIST:
			HemaPageArrayResult<GoodsInfo> bResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			ArrayList<GoodsInfo> goods = bResult.getObjects();
			layout.refreshSuccess();
			// Each result replaces the previous list instead of being appended, so only the latest
			// page is ever shown.
			this.goods.clear();
			this.goods.addAll(goods);
			// The adapter is built once, on the first successful result, with the user's score
			// captured at that moment; later results only notify it.
			if (adapter == null) {
				adapter = new SearchGoodAdapter(mContext,
						getApplicationContext().getUser_2().getScore(),
						this.goods);
				adapter.setEmptyString("暂时没有数据");
				listView.setAdapter(adapter);
			} else {
				adapter.setEmptyString("暂时没有数据");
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			layout.refreshFailed();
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
		case GET_GOODS_LIST:
			layout.refreshFailed();
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	private class SearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String kw = et_search.getText().toString();
			// Empty input is rejected before any field changes, so the previous keyword and page
			// stay as they were.
			if (isNull(kw)) {
				showTextDialog("请输入搜索条件");
			} else {
				keyword = kw;
				// A new search always restarts from page 0, with the page number sent to the
				// server as a decimal string such as "0".
				page = 0;
				isShowProgress = true;
				refreshSearchList();
			}
		}
	}

	private void refreshSearchList() {
		// Reads the user each time, so the current token is sent with every page request.
		User user = getApplicationContext().getUser_2();
		getNetWorker().get_goods_list(user.getToken(), "3", "0", keyword, "",
				page + "");
	}
}
