/*
 * Lists goods in a grid with pull-to-refresh and load-more, all through one get_goods_list request
 * whose last argument is a page number kept in count. The first load in onCreate and each refresh
 * ask for page 0, and each load-more raises count and asks for the next page. The four network
 * callbacks split the work. Before a request, the progress bar covers the grid until the adapter
 * exists. After it, the grid is shown. On success the goods field is replaced or extended. On
 * failure a message is shown and the count step may be undone.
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
import com.welvatro.cjzx.adapter.OneBuyGoodAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class OneBuyActivity extends CJZXActivity{

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private HemaGridView gridView;
	private OneBuyGoodAdapter adapter;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place and never reassigned.
	 */
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private ProgressBar progressBar;
	/**
	 * Index of the last page requested by load-more. 0 means only the first page is loaded.
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_onebuy);
		super.onCreate(savedInstanceState);
		getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "4", "0", "", "", "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		gridView = (HemaGridView) findViewById(R.id.gridview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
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
		
		tv_title.setText("一元购");
		btn_right.setVisibility(View.INVISIBLE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "4", "0", "", "", "0");
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Raised before the request so that the next page is sent, e.g. from 0 to 1 on the
				// first load-more.
				count++;
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "4", "0", "", "", count+"");
			}
		});
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// The grid is hidden behind the progress bar only until the first page has come.
			if (adapter == null) {
				progressBar.setVisibility(View.VISIBLE);
				layout.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		int pageSize;
		switch (information) {
		case GET_GOODS_LIST:
			HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			// This local list shadows the goods field. this.goods is the list the adapter shows.
			ArrayList<GoodsInfo> goods = gResult.getObjects();
			String page = (netTask.getParams().get("page"));
			// The page parameter of the finished request, not count, decides whether the reply
			// replaces or extends the list.
			if("0".equals(page)){
				layout.refreshSuccess();
				// a first page restarts paging
				count = 0;
				this.goods.clear();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				}
				pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A page shorter than the system page size means there are no more pages: with a
				// size of 10, a reply of 7 items turns load-more off, while 10 items keep it on.
				if(goods.size()<pageSize){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				pageSize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
					if(goods.size()<pageSize){
						layout.setLoadmoreable(false);
					}else{
						layout.setLoadmoreable(true);
					}
				} else {
					// An empty extra page also ends load-more.
					layout.setLoadmoreable(false);
				}
			}
			// The adapter is made only on the first successful reply. Later replies just refresh
			// it. Once it exists, callBeforeDataBack stops covering the grid with the progress
			// bar.
			if(adapter == null){
				adapter = new OneBuyGoodAdapter(mContext, this.goods);
				adapter.setEmptyString("暂无数据");
				gridView.setAdapter(adapter);
			}else{
				adapter.setEmptyString("暂无数据");
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			showTextDialog(baseResult.getMsg());
			// When listFailed returns true, count is stepped back so the next load-more asks for
			// the same page again. For example, if page 2 fails after pages 1 and 2 were
			// requested, count drops to 1 and the retry sends 2.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			// Same undo of count as for a server failure, but the message comes from the failure
			// type.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		}
	}
}
