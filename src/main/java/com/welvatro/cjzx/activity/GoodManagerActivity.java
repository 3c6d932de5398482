/*
 * Shows one shop's goods in a swipe list with pull-to-refresh and load-more, all fed by
 * get_goods_list requests. onCreate and refresh ask for page "0", and each load-more first
 * increments count and asks for that page. callBackForServerSuccess tells a first page from a
 * later one by the request's "page" parameter: a first page replaces the shared goods list, and a
 * later page is appended. Swiping a row away sends a remove request and drops the row locally. The
 * add button opens UploadGoodActivity, and an OK result reloads page "0".
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.SwipeListAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商品管理界面
 *
 */
public class GoodManagerActivity extends CJZXActivity{
	private ImageButton left;
	private TextView title;
	private Button right;
	private SwipeListView swipeList;
	private SwipeListAdapter adapter;
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	
	private String shop_id;
	private String district_name;
	private int Width;
	// Page index of the last load-more request. A first page that arrives resets it, so the next
	// load-more asks for page 1.
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before show(), which derives the swipe offset from it.
		Width = getWidth();
		setContentView(R.layout.activity_goodmanager);
		super.onCreate(savedInstanceState);
		// A "0" in the last argument is what callBackForServerSuccess later reads back as a first
		// page.
		getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", shop_id, "","", "0");
	}
	
	private int getWidth(){
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.button_title_left);
		title = (TextView) findViewById(R.id.text_title);
		right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		swipeList = (SwipeListView) findViewById(R.id.example_lv_list);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("shop_id");
		district_name = mIntent.getStringExtra("district_name");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("商品管理");
		
		right.setText("添加商品");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, UploadGoodActivity.class);
				it.putExtra("shop_id", shop_id);
				it.putExtra("flag", "0");
				// Request code 1 is the case onActivityResult answers with a reload.
				startActivityForResult(it, 1);
			}
		});
		
		swipeList.setSwipeListViewListener(new BaseSwipeListViewListener() {	
			@Override
			public void onClickFrontView(int position) {				
				super.onClickFrontView(position);
			}
			
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				// Positions arrive highest first, so removing by index never shifts a position
				// still to be handled; with {5, 2}, removing 5 leaves index 2 in place. The remove
				// request reads the item's id before the row is dropped.
				for (int position : reverseSortedPositions) {
					getNetWorker().remove("1", goods.get(position).getId());
					goods.remove(position);
					log_w("position-->"+position);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onListChanged() {
				super.onListChanged();
			}
		});
		
		show();
		
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", shop_id, "","", "0");
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				count++;
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", shop_id, "","", count+"");
			}
		});
	}
	
	private void show(){
		swipeList.setSwipeMode(3);
		swipeList.setSwipeActionLeft(0);
		// Leaves a quarter of the row visible when swiped open: with a width of 1080 the offset is
		// 1080 - 270 = 810 pixels.
		swipeList.setOffsetLeft(Width-Width/4);
		swipeList.setAnimationTime(0);
		swipeList.setSwipeOpenOnLongPress(false);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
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
			// Runs after every goods list response, success or not, so the spinner never stays up.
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST://获取商品列表
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			// This local shadows the field; this.goods is the list the adapter shows.
			ArrayList<GoodsInfo> goods = gResult.getObjects();
			log_w("goods-->" + goods.toString());
			// The page value sent with the request decides between replace and append.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.goods.clear();
				this.goods.addAll(goods);
				CJZXApplication application = CJZXApplication
						.getInstance();
				int page_size = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means nothing more to load. With a system page size of 10, 7
				// goods turn load-more off and 10 goods leave it on.
				if (goods.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and tells the user the end was reached.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后了");
				}
			}
			// The adapter is built on the first success and keeps the field list, so later changes
			// only need notifyDataSetChanged.
			if (adapter == null) {
				adapter = new SwipeListAdapter(mContext, this.goods, swipeList, shop_id);
				swipeList.setAdapter(adapter);
				adapter.setEmptyString("暂时没有商品");
			} else {
				adapter.setEmptyString("暂时没有商品");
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			showTextDialog(baseResult.getMsg());
			// When CJZXUtil.listFailed returns true, count steps back so the next load-more asks
			// for the same page again.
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
		case GET_GOODS_LIST:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			// Same rollback as for a server error, so a failed page is retried rather than
			// skipped.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Unlike the other list requests, this reload passes district_name in the fifth
				// argument.
				getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "2", shop_id, "",district_name, "0");
				break;
			default:
				break;
			}
		}
	}
	
}
