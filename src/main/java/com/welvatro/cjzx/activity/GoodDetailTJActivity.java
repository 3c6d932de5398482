/*
 * Shows one good's detail with a paged list of its replies, and lets the user toggle its favourite
 * flag, choose a quantity and place an order. Requests go out through getNetWorker(), and their
 * results come back through the callback methods, each of which switches on the request's
 * CJZXHttpInformation. The good and the reply list are shared fields that refreshData hands to a
 * single TJGoodAdapter. Buying takes two requests in order: the address list is fetched first, and
 * only a non-empty result leads to trade_add.
 */
package com.welvatro.cjzx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.TJGoodAdapter;
import com.welvatro.cjzx.model.AddressInfo;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class GoodDetailTJActivity extends CJZXActivity {
	private ImageButton btn_left, btn_collect;
	private TextView tv_title, tv_jj, tv_add, tv_num;
	private Button btn_buy;
	private RefreshLoadmoreLayout layout;
	private TJGoodAdapter adapter;

	private XtomListView listView;
	private ProgressBar progressBar;

	/**
	 * The adapter is built on this same list instance, so refreshes and loadmores clear it or
	 * append to it in place rather than replacing it, and notifyDataSetChanged then shows the new
	 * rows.
	 */
	private ArrayList<ReplyInfo> replys = new ArrayList<ReplyInfo>();

	/**
	 * Stays null until GET_GOOD_DETAIL succeeds; the favourite and buy click handlers do nothing
	 * while it is null.
	 */
	private Good_detail good;
	/**
	 * Order quantity, sent as a string to trade_add. The minus handler never lowers it below 1.
	 */
	private Integer buynum = 1;
	private String id;
	private String title;
	private int count = 0;

	/**
	 * The width is passed to TJGoodAdapter when it is built.
	 */
	int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tjgood_detail);
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Both requests start together, so the detail and the first reply page can arrive in
		// either order.
		getNetWorker().getGoodDetail(
				getApplicationContext().getUser_2().getToken(), "1", id);
		getNetWorker().get_reply_list("3", id, "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_collect = (ImageButton) this.findViewById(R.id.btn_search);
		layout = (RefreshLoadmoreLayout) this
				.findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) this.findViewById(R.id.listview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		tv_jj = (TextView) this.findViewById(R.id.tv_jj);
		tv_add = (TextView) this.findViewById(R.id.tv_add);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		btn_buy = (Button) this.findViewById(R.id.button);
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
		tv_title.setText("商品详情");

		btn_collect.setImageResource(R.drawable.iv_collect_n);
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (good != null) {
					// A favflag of "0" sends "1" and a favflag of "1" sends "2"; any other value
					// sends nothing. The success branch reads the keytype parameter back to decide
					// which icon to show.
					if ("0".equals(good.getFavflag())) {
						getNetWorker().good_saveoperate(
								getApplicationContext().getUser_2().getToken(),
								"1", good.getId());
					} else if ("1".equals(good.getFavflag())) {
						getNetWorker().good_saveoperate(
								getApplicationContext().getUser_2().getToken(),
								"2", good.getId());
					}
				}
			}
		});

		// count holds the last page asked for. A first page that arrives resets it to 0, so the
		// loadmores after it ask for pages "1", "2" and so on.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_reply_list("3", id, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter is raised before the request. For example, after a first page it
				// goes from 0 to 1 and page "1" is asked for.
				count++;
				getNetWorker().get_reply_list("3", id, count + "");
			}
		});
		
		tv_jj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with buynum at 2, a tap makes it 1 and disables the minus control.
				// Another tap then leaves it at 1.
				if(buynum>1){
					buynum--;
				}
				if(buynum<=1){
					tv_jj.setEnabled(false);
				}
				tv_num.setText("" + buynum);
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shown code sets no upper bound. Re-enabling the minus control undoes the
				// disable from the decrement handler.
				buynum++;
				tv_jj.setEnabled(true);
				tv_num.setText("" + buynum);
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//商品信息存在
				if(good!=null){
					// Ordering starts with the address lookup (page "0"). trade_add is sent from
					// the ADDRESS_LIST success branch.
					getNetWorker().address_list(
							getApplicationContext().getUser_2().getToken(), "0");
				}
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation info = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case TRADE_ADD:
			// This dialog is shown only for the order request and is closed again in
			// callAfterDataBack.
			showTextDialog("正在提交订单");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation info = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case GET_REPLY_LIST:
			// The spinner stays up until the first reply-list request finishes; after that, the
			// refresh layout takes its place.
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		case TRADE_ADD:
			cancelProgressDialog();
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
		case GET_GOOD_DETAIL:
			log_w("good-->is" + baseResult.isSuccess() + "");
			HemaArrayResult<Good_detail> gResult = (HemaArrayResult<Good_detail>) baseResult;
			log_w("good-->hh" + gResult.getObjects() + "");
			// Only the first object of the result is used as the good. Its favflag sets the
			// initial state of the collect icon.
			good = gResult.getObjects().get(0);
			if (good != null) {
				if ("0".equals(good.getFavflag())) {
					btn_collect.setImageResource(R.drawable.iv_collect_n);
				} else if ("1".equals(good.getFavflag())) {
					btn_collect.setImageResource(R.drawable.iv_collect_s);
				}
			}
			refreshData();
			break;
		case GET_REPLY_LIST:
			HemaPageArrayResult<ReplyInfo> rResult = (HemaPageArrayResult<ReplyInfo>) baseResult;
			ArrayList<ReplyInfo> replys = rResult.getObjects();
			// The page parameter of the finished request tells a refresh (page "0") apart from a
			// loadmore.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.replys.clear();
				this.replys.addAll(replys);
				CJZXApplication application = CJZXApplication.getInstance();
				int pagesize = application.getSysInitInfo().getSys_pagesize();
				// Example: with a system page size of 10, a first page of 10 replies enables
				// loadmore, while 7 replies disables it.
				if (replys.size() >= pagesize) {
					layout.setLoadmoreable(true);
				} else {
					layout.setLoadmoreable(false);
				}
			} else {
				layout.loadmoreSuccess();
				// A loadmore that returns no rows turns loadmore off and shows a toast instead of
				// appending anything.
				if (replys.size() > 0) {
					this.replys.addAll(replys);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后了");
				}
			}
			refreshData();
			break;
		case ADDRESS_LIST:
			HemaPageArrayResult<AddressInfo> aResult = ( HemaPageArrayResult<AddressInfo>) baseResult;
			// With no saved address, no order is placed. AddressManagerActivity opens with flag
			// "1", and the user has to tap buy again afterwards.
			if (aResult.getObjects()==null||aResult.getObjects().size()==0) {
				XtomToastUtil.showLongToast(mContext, "请先填写地址");
				Intent it = new Intent(mContext,AddressManagerActivity.class);
				it.putExtra("flag", "1");
				mContext.startActivity(it);
			} else {
				// The first address in the list is used. The delivery address sent is the address
				// and address_detail joined with no separator.
				AddressInfo info = aResult.getObjects().get(0);
				getNetWorker().trade_add(
						getApplicationContext().getUser_2().getToken(),
						good.getId(), buynum + "", info.getName(),
						info.getMobile(), info.getAddress()+info.getAddress_detail());
			}
			break;
		case TRADE_ADD:
			// On success the order list opens; this activity is not finished.
			if (baseResult.isSuccess()) {
				Intent it = new Intent(mContext, MyOrderActivity.class);
				mContext.startActivity(it);
			}
			break;
		case GOOD_SAVEOPERATE:
			if (baseResult.isSuccess()) {
				// Keytype "1" marks the good as a favourite; any other value clears the mark, and
				// the icon follows.
				String keytype = netTask.getParams().get("keytype");
				if ("1".equals(keytype)) {
					good.setFavflag("1");
					btn_collect.setImageResource(R.drawable.iv_collect_s);
				} else {
					good.setFavflag("0");
					btn_collect.setImageResource(R.drawable.iv_collect_n);
				}
			}
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		if (good == null) {
			// The adapter waits for the good, whichever of the two replies comes first.
			return;
		}
		if (adapter == null) {
			adapter = new TJGoodAdapter(mContext, replys, good, listView, width);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// Server-reported failures get no handling on this screen.
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_REPLY_LIST:
			// When CJZXUtil.listFailed returns true, count is lowered, so the next loadmore asks
			// for the same page again.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			XtomToastUtil.showShortToast(mContext, "获取数据失败");
			break;
		case ADDRESS_LIST:
		// Both steps of ordering, the address lookup and the trade request, show the same failure
		// toast.
		case TRADE_ADD:
			XtomToastUtil.showShortToast(mContext, "提交订单失败");
			break;
		default:
			break;
		}
	}
}
