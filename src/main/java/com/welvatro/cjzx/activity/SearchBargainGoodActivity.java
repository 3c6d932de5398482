/*
 * Searches goods by a keyword typed by the user and shows the results in a grid that supports
 * pull-to-refresh. A click on the title's right button checks the keyword, resets to page 0 and
 * sends a request with a progress dialog. A pull-to-refresh reruns the stored keyword without the
 * dialog. The network callbacks only act on GET_GOODS_LIST. They stop the refresh indicator, show
 * the layout, and either replace the shared goods list bound to the adapter or show an error
 * dialog.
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
import com.welvatro.cjzx.adapter.BargainGoodAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchBargainGoodActivity extends CJZXActivity {

	private EditText et_search;
	private Button btn_right;
	private SearchListener listener;
	private RefreshLoadmoreLayout layout;
	private HemaGridView gridView;
	/**
	 * Last keyword accepted by the search button; refresh and load-more reuse it.
	 */
	private String keyword;
	private int page;
	/**
	 * Single list instance handed to the adapter; it is refilled in place rather than replaced.
	 */
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private BargainGoodAdapter adapter;
	/**
	 * True only for button-started searches, and read in callBeforeDataBack to decide whether the
	 * progress dialog appears.
	 */
	private boolean isShowProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView looks up views in this layout, so the content view must be set before findView
		// runs.
		setContentView(R.layout.activity_searchbargingood);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		et_search = (EditText) findViewById(R.id.etsearch);
		btn_right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		gridView = (HemaGridView) findViewById(R.id.gridview);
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
				// Advances one page from the current value; with page 0 the next request sends
				// "1".
				page++;
				isShowProgress = false;
				refreshSearchList();
			}
		});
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
			// The layout is made visible on any finished goods-list request, whether it succeeded
			// or failed.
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
		case GET_GOODS_LIST:
			HemaPageArrayResult<GoodsInfo> bResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			ArrayList<GoodsInfo> goods = bResult.getObjects();
			layout.refreshSuccess();
			// Clearing and refilling the field (not the shadowing local) keeps the adapter's list
			// reference valid, so notifyDataSetChanged picks up the new items.
			this.goods.clear();
			this.goods.addAll(goods);
			// The adapter is built on the first successful result and reused afterwards.
			if (adapter == null) {
				adapter = new BargainGoodAdapter(mContext, this.goods, "1");
				adapter.setEmptyString("暂时没有数据");
				gridView.setAdapter(adapter);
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
			// Stops the refresh indicator and leaves the previously shown goods unchanged.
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
			// On empty input a prompt is shown, and keyword and page keep their earlier values.
			if (isNull(kw)) {
				showTextDialog("请输入搜索条件");
			} else {
				keyword = kw;
				page = 0;
				isShowProgress = true;
				refreshSearchList();
			}
		}
	}

	private void refreshSearchList() {
		// The request takes the stored user's token, the current keyword and the page as a decimal
		// string, for example page 2 becomes "2".
		User user = getApplicationContext().getUser_2();
		getNetWorker()
				.get_goods_list(user.getToken(), "1", "0", keyword, "0",
						String.valueOf(page));
	}
}
