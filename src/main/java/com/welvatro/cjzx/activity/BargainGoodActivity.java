/*
 * Shows a paged grid of bargain goods that the user can filter by category and sort by price,
 * sales or rating. Each filter or sort change stores its value in the type or orderby field and
 * calls getData, which requests page 0. The success callback then replaces the list for page 0, or
 * appends to it for later pages, and refreshes the adapter. The category popup is built only after
 * the type list arrives from the server, while the price popup is built locally on first use. The
 * isShow flag keeps a second popup from opening until the first is dismissed or its type-list
 * request fails.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.BargainGoodAdapter;
import com.welvatro.cjzx.model.GoodType;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.view.GoodTypePopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class BargainGoodActivity extends CJZXActivity {

	private ImageButton btn_left, btn_search;
	private TextView tv_title, tv_all, tv_price, tv_sale, tv_appraise;
	// tv_sale : 销量排序 tv_appraise : 好评排序
	private LinearLayout layout_all, layout_price, layout_sale, layout_appraise;

	/**
	 * Both values go with every goods-list request. Type "0" matches the id of the "全部" entry
	 * added to the category list, and orderby keeps its value when the category changes.
	 */
	private String type = "0", orderby = "0";
	// type : 商品分类id orderby : 排序(0-普通排序 1-由高到低 2-由低到高 3-销量排序 4-好评排序)
	private ArrayList<GoodType> types = new ArrayList<GoodType>();
	/**
	 * Built on first use by getpricedata; its two entries carry type 1, which popItemListener
	 * reads as a price-sort choice.
	 */
	private ArrayList<GoodType> prices;

	private RefreshLoadmoreLayout layout;
	private HemaGridView gridView;
	private BargainGoodAdapter adapter;
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();

	private ProgressBar progressBar;

	private GoodTypePopupMenu typeMenu, priceMenu;
	/**
	 * Set when either popup is opened and cleared by OnDismissListener or by a failed type-list
	 * request; while it is set, taps on the category and price tabs are ignored.
	 */
	private boolean isShow = false;
	/**
	 * Page number of the last goods request: incremented before each load-more, stepped back on
	 * some failures, and reset to 0 by getData and by any page-0 success.
	 */
	private int current_page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bargain);
		super.onCreate(savedInstanceState);
		// The last argument is the page; "0" marks a fresh list that callBackForServerSuccess
		// replaces rather than appends to.
		getNetWorker().get_goods_list(
				getApplicationContext().getUser_2().getToken(), "1", type, "",
				orderby, "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageButton) findViewById(R.id.btn_search);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		layout_sale = (LinearLayout) findViewById(R.id.layout_sale);
		layout_appraise = (LinearLayout) findViewById(R.id.layout_appraise);

		tv_all = (TextView) findViewById(R.id.tv_first);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sale = (TextView) findViewById(R.id.tv_sale);
		tv_appraise = (TextView) findViewById(R.id.tv_appraise);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		gridView = (HemaGridView) findViewById(R.id.gridview);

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
		tv_title.setText("特价商品");

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull-to-refresh asks for page 0 again without touching current_page; the
				// page-0 success branch resets it.
				getNetWorker().get_goods_list(
						getApplicationContext().getUser_2().getToken(), "1",
						type, "", orderby, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter moves before the request, so the first load-more after a refresh
				// asks for page 1.
				current_page++;
				getNetWorker().get_goods_list(
						getApplicationContext().getUser_2().getToken(), "1",
						type, "", orderby, current_page + "");
			}
		});

		layout_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShow) {
					showAllWindow(layout_all);
				}

			}
		});

		layout_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShow) {
					showPriceWindow(layout_price);
				}
			}
		});

		layout_sale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sales and rating sorts skip the isShow and progress-bar checks and reload at
				// once from page 0.
				orderby = "3";
				getData();
			}
		});

		layout_appraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderby = "4";
				getData();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						SearchBargainGoodActivity.class);
				startActivity(it);
			}
		});

	}

	private void showAllWindow(View view) {
		// While a full reload shows the progress bar, tapping the tab does nothing.
		if (progressBar.getVisibility() != View.VISIBLE) {
			isShow = true;
			// 添加选中后的样式
			tv_all.setTextColor(getResources().getColor(R.color.black));
			tv_all.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_s, 0);

			// With no categories yet, the popup cannot be shown here; the GOOD_TYPE_LIST success
			// handler builds and shows it instead.
			if (types == null || types.size() == 0) {
				getNetWorker().good_type_list();
			} else {
				typeMenu.showAsDropDown(layout_all);
			}
		}
	}

	private void showPriceWindow(View view) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			isShow = true;
			// 添加选中后的样式
			tv_price.setTextColor(getResources().getColor(R.color.black));
			tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_s, 0);
			getpricedata();
		}
	}

	/**
	 * Starts a new listing for the current type and orderby. Resetting current_page first means a
	 * later load-more requests page 1, and page "0" makes the success handler clear the old goods.
	 */
	private void getData() {
		current_page = 0;
		progressBar.setVisibility(View.VISIBLE);
		layout.setVisibility(View.INVISIBLE);
		getNetWorker().get_goods_list(
				getApplicationContext().getUser_2().getToken(), "1", type, "",
				orderby, "0");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// Until the first goods list has come, a goods-list request hides the grid until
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// Runs for every goods-list response, so the grid reappears whether getData or the
			// first request hid it.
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			// This local list shadows the goods field, which is reached through this.goods below.
			ArrayList<GoodsInfo> goods = gResult.getObjects();
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				current_page = 0;
				// A refresh turns load-more back on, since a short earlier page may have turned it
				// off.
				layout.setLoadmoreable(true);
				// The field list is emptied and refilled rather than reassigned, so an empty page
				// 0 leaves it empty.
				this.goods.clear();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				}
			} else {
				layout.loadmoreSuccess();
				this.goods.addAll(goods);
				CJZXApplication application = CJZXApplication
						.getInstance();
				// A full page means more may exist. For example, with a page size of 10, getting
				// 10 items keeps load-more on, and getting 7 turns it off. A refresh turns this
				// flag back on.
				int pagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (goods.size() >= pagesize) {
					layout.setLoadmoreable(true);
				} else {
					layout.setLoadmoreable(false);
				}
			}
			initData();
			break;
		case GOOD_TYPE_LIST:
			HemaPageArrayResult<GoodType> tResult = (HemaPageArrayResult<GoodType>) baseResult;
			types = tResult.getObjects();
			// A leading entry with id "0" lets the user clear the category filter.
			types.add(0, new GoodType("0", "全部", 0));
			for (GoodType item : types) {
				// Every entry, the server's included, is tagged with type 0, so popItemListener
				// treats each pick as a category.
				item.type = 0;
			}
			// The menu is built once, because types is never empty after this point, so later taps
			// on the tab reuse it.
			typeMenu = new GoodTypePopupMenu(BargainGoodActivity.this.mContext);
			typeMenu.setItems(types);
			typeMenu.setOnItemClick(popItemListener);
			typeMenu.setondismisslisener(new OnDismissListener(0));
			typeMenu.showAsDropDown(layout_all);
			break;
		default:
			break;
		}
	}

	private void initData() {
		// The adapter is created on the first goods response only; later responses just notify it
		// that the list changed.
		if (adapter == null) {
			adapter = new BargainGoodAdapter(mContext, goods, "0");
			adapter.setEmptyString("暂无特价商品");
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			adapter.setEmptyString("暂无特价商品");
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOODS_LIST:
			// When listFailed returns true, the counter steps back. For example, a failed
			// load-more of page 2 leaves current_page at 1, so the next load-more asks for page 2
			// again.
			if (CJZXUtil.listFailed(layout, netTask))
				current_page--;
			showTextDialog(baseResult.getMsg());
			break;
		case GOOD_TYPE_LIST:
			// Clearing isShow lets the category tab be tapped again, and since types is still
			// empty, that tap retries the request.
			isShow = false;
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
			if (CJZXUtil.listFailed(layout, netTask))
				current_page--;
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		case GOOD_TYPE_LIST:
			isShow = false;
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener popItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			log_w("position-->" + parent.getItemAtPosition(position));
			GoodType item = (GoodType) parent.getItemAtPosition(position);
			// The entry's type field tells which popup it came from: 0 for categories, 1 for price
			// sorts.
			switch (item.type) {
			case 0:
				tv_all.setText(item.getName());
				typeMenu.dismiss();
				type = item.getId();
				getData();
				break;
			case 1:
				tv_price.setText(item.getName());
				priceMenu.dismiss();
				// Both price entries share id "0", so the sort is chosen by label text; a label
				// matching neither leaves orderby unchanged.
				if ("由高到低".equals(item.getName())) {
					orderby = "1";
				} else if ("由低到高".equals(item.getName())) {
					orderby = "2";
				}
				getData();
				break;
			default:
				break;
			}

		}
	};

	private class OnDismissListener implements PopupWindow.OnDismissListener {

		/**
		 * A value of 0 restores the category tab and 1 restores the price tab; any other value
		 * only clears isShow.
		 */
		int typenum;

		public OnDismissListener(int type) {
			this.typenum = type;
		}

		@Override
		public void onDismiss() {
			isShow = false;
			switch (typenum) {
			case 0:
				tv_all.setTextColor(0xff9a9a9a);
				tv_all.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.triangle_n, 0);
				break;
			case 1:
				tv_price.setTextColor(0xff9a9a9a);
				tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.triangle_n, 0);
				break;

			default:
				break;
			}
		}
	}

	private void getpricedata() {
		// The menu and its two entries are made once. The listeners are set again on every open,
		// each time with a new OnDismissListener for the price tab.
		if (priceMenu == null) {
			priceMenu = new GoodTypePopupMenu(BargainGoodActivity.this.mContext);
			prices = new ArrayList<GoodType>();
			prices.add(new GoodType("0", "由高到低", 1));
			prices.add(new GoodType("0", "由低到高", 1));
			priceMenu.setItems(prices);
		}
		priceMenu.setOnItemClick(popItemListener);
		priceMenu.setondismisslisener(new OnDismissListener(1));
		priceMenu.showAsDropDown(layout_price);
	}

}
