/*
 * Shows the user's saved delivery addresses in a swipeable, pull-to-refresh list, fetched page by
 * page from the server, and lets a row be swiped away to delete it. onCreate requests page 0, and
 * the framework callbacks then toggle the progress bar, merge each page into the shared address
 * list and walk the page counter back when a request fails. The add button opens
 * AddAddressActivity, and a successful return from it reloads page 0. When a TRADE_ADD response
 * succeeds, good_price is taken off the stored user's score and the activity finishes with
 * RESULT_OK.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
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
import com.welvatro.cjzx.adapter.AddressManagerAdapter;
import com.welvatro.cjzx.model.AddressInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AddressManagerActivity extends CJZXActivity {

	private ImageButton btn_left;
	private TextView tv_title;
	private Button btn_right;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private AddressManagerAdapter adapter;
	/**
	 * The single backing list for the rows: it is cleared and refilled in place rather than
	 * replaced, and the same instance is passed to the adapter when the adapter is first built.
	 */
	private ArrayList<AddressInfo> address = new ArrayList<AddressInfo>();
	private String goods_id;
	private String good_price;
	/**
	 * getExras assigns this from the intent, and an extra that isNull rejects becomes "2".
	 */
	private String flag="0";
	private SwipeListView swipeList;
	private int Width;
	// count is the page index used for load-more. Every page 0 result resets it so paging
	// restarts after page 0.
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Width must be read before show() runs from setListener, because the swipe offset is
		// computed from it.
		Width = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_address_m);
		super.onCreate(savedInstanceState);
		// Loads the first page; the response arrives through the callBackFor methods below.
		getNetWorker().address_list(getApplicationContext().getUser_2().getToken(), "0");
	}
	
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.text_title);
		btn_right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		swipeList = (SwipeListView)this.findViewById(R.id.example_lv_list); 
	}
	
	@Override
	protected void getExras() {
		goods_id = mIntent.getStringExtra("goods_id");
		flag = mIntent.getStringExtra("flag");
		good_price = mIntent.getStringExtra("good_price");
		if(isNull(flag)){
			flag="2";
		}
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("地址管理");
		btn_right.setText("添加");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AddAddressActivity.class);
				it.putExtra("flag", "0");
				it.putExtra("id", "0");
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
			// The positions arrive in reverse order, so removing from the highest index down keeps
			// the lower indexes valid; dismissing rows 1 and 3 removes 3 first, and row 1 is still
			// at index 1.
			for (int position : reverseSortedPositions) {
				// The id has to be read before the entry is removed from the list on the next
				// line.
				getNetWorker().remove("3", address.get(position).getId());
				address.remove(position);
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
				// 网络加载数据
				getNetWorker().address_list(getApplicationContext().getUser_2().getToken(), "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The increment happens before the request, and a failed list request decrements
				// it again.
				count++;
				getNetWorker().address_list(getApplicationContext().getUser_2().getToken(), count + "");
			}
		});
	}
	private void show(){
		swipeList.setSwipeMode(3);
		swipeList.setSwipeActionLeft(0);
		// A swiped row stops a quarter of the screen from the left edge; a 1080-pixel-wide screen
		// gives 1080 - 270 = 810.
		swipeList.setOffsetLeft(Width - Width / 4);
		swipeList.setAnimationTime(0);
		swipeList.setSwipeOpenOnLongPress(false);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// Until the first list has come, the list stays hidden behind the progress bar until
			// callAfterDataBack shows it again.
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
		case ADDRESS_LIST:
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			HemaPageArrayResult<AddressInfo> gResult = (HemaPageArrayResult<AddressInfo>) baseResult;
			ArrayList<AddressInfo> addresses = gResult.getObjects();
			
			log_w("goods-->"+addresses.toString());
			
			String page = netTask.getParams().get("page");
			// The page parameter sent with the request decides between a refresh, which replaces
			// the list, and a load-more, which appends to it.
			if ("0".equals(page)) {
				count = 0;
				layout.refreshSuccess();
				address.clear();
				address.addAll(addresses);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means there are no more pages;
				// with a page size of 10, a reply of 7 addresses turns load-more off.
				if (addresses.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty load-more page marks the end of the data, so paging stops and the user
				// gets a toast.
				if (addresses.size() > 0) {
					address.addAll(addresses);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后了");
				}
			}
			// The adapter is created once, on the first successful list, and later pages only
			// notify it of changes.
			if (adapter == null) {
				adapter = new AddressManagerAdapter(mContext, address,swipeList,getNetWorker(),goods_id,flag);
				swipeList.setAdapter(adapter);
				adapter.setEmptyString("暂时没有收货地址");
			} else {
				adapter.setEmptyString("暂时没有收货地址");
				adapter.notifyDataSetChanged();
			}
			break;

		case TRADE_ADD:
			if(baseResult.isSuccess()){
				User user = getApplicationContext().getUser_2();
				// Both values are parsed as integers, so a non-numeric score or price makes
				// parseInt throw; a score of "500" and a price of "120" store "380".
				int score = Integer.parseInt(user.getScore())-Integer.parseInt(good_price);
				user.setScore(score+"");
				getApplicationContext().setUser(user);
				// RESULT_OK tells the calling activity that the trade went through before this
				// screen closes.
				setResult(Activity.RESULT_OK);
				finish();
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
		case ADDRESS_LIST:
			// When CJZXUtil.listFailed returns true, count is decremented to undo the load-more
			// increment. The case has no break, so the server's message dialog is shown as well.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
		case TRADE_ADD:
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
		case ADDRESS_LIST:
			// This is the same counter rollback and fall-through as in the server-failure case,
			// but the dialog text here comes from the failure type.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
		case TRADE_ADD:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the list untouched.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Request code 1 is the one the add button uses, so a saved new address leads to a reload
		// from page 0.
		case 1:
			getNetWorker().address_list(getApplicationContext().getUser_2().getToken(), "0");
			break;
		default:
			break;
		}
	}
}
