/*
 * Shows a grid of goods for the id passed in the intent and pages through the goods-list request
 * with pull-to-refresh and load-more. Page "0" replaces the contents of the goods field, and any
 * other page appends to it. The adapter is built once around that same list, so later responses
 * only need notifyDataSetChanged. count holds the last load-more page and is stepped back when
 * that page fails. Any goods-list response hides the progress bar and shows the layout.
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
import com.welvatro.cjzx.adapter.RecommandGoodAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 更多推荐商品
 */
public class MoreGoodActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private HemaGridView gridView;
	private RecommandGoodAdapter adapter_good;// 更多商品

	private ArrayList<GoodsInfo> goods = new ArrayList<>();
	private String id;
	// This is the last page number requested through the load-more listener. The first page from
	// onCreate is page 0, and each first page that arrives resets it, so load-more then asks for
	// "1", then "2", and so on.
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_onebuy);
		super.onCreate(savedInstanceState);
		// The last argument is the page number, and the success handler reads it back from the
		// task's "page" parameter to choose between replacing and appending.
		getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", id, "",
				"", "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		gridView = (HemaGridView) findViewById(R.id.gridview);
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
		tv_title.setText("更多商品");
		btn_right.setVisibility(View.INVISIBLE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh asks for page "0" again, which the success handler treats as a full
				// replace.
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", id, "",
						"", "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// count is raised before the request is sent. After a refresh count is 0, so the
				// first load-more sends "1".
				count++;
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", id, "",
						"", count + "");
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// This runs for every goods-list response, whether it succeeds or fails, so the first
			// spinner is cleared even when page 0 fails.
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
		case GET_GOODS_LIST: {
			HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			// This local list shadows the field. this.goods is the list that the adapter holds.
			ArrayList<GoodsInfo> goods = gResult.getObjects();
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {// 刷新
				layout.refreshSuccess();
				// 刷新后从第一页重新计数
				count = 0;
				// The list is cleared in place rather than replaced, because the adapter keeps a
				// reference to this same object.
				this.goods.clear();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout.setLoadmoreable(false);
				}
				// 不足一页时不能再加载更多
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// With a system page size of 10, a page of 7 items turns load-more off. A page of
				// exactly 10 leaves it on, even though the next page may come back empty.
				if (goods.size() < pageSize) {
					this.layout.setLoadmoreable(false);
				} else {
					this.layout.setLoadmoreable(true);
				}
			} else {// 加载更多
				layout.loadmoreSuccess();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				}
				// 不足一页时不能再加载更多
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (goods.size() < pageSize) {
					this.layout.setLoadmoreable(false);
				} else {
					this.layout.setLoadmoreable(true);
				}
			}
			// The adapter is created on the first successful response and given the shared list.
			// Every later response only notifies it.
			if (adapter_good == null) {
				adapter_good = new RecommandGoodAdapter(mContext,
				this.goods);
				adapter_good.setFlag("2");
				gridView.setAdapter(adapter_good);
			} else {
				adapter_good.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// The rollback happens only when listFailed returns true and the failed page equals
			// count. For example, count 3 and a failed page "3" give count 2, so the next
			// load-more sends "3" again.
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			if (CJZXUtil.listFailed(layout, netTask)
					&& String.valueOf(count).equals(netTask.getParams().get("page")))
				count--;
			// This uses the same rollback as a server failure. Here the dialog text is derived
			// from failedType instead of the server message.
			showTextDialog(CJZXUtil.getEmptyStr(failedType));
			break;
		default:
			break;

		}
	}
}
