/*
 * Drives a swipeable set of order-list pages, one per Params entry, each with its own
 * pull-to-refresh list, network worker and result handler. instantiateItem builds a page once and
 * keeps it in its Params. It wires an onStartListener that sends trade_list requests and an
 * onTaskExecuteListener that fills the page's list from the replies. setPrimaryItem starts a
 * page's first refresh only the first time it becomes the shown page, so pages load lazily. The
 * start listener's current_page is shared state: it is advanced before a load-more, reset on a
 * first-page reply and stepped back after a failed load-more.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MyShopOrderActivity;
import com.welvatro.cjzx.model.TradeInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyShopOrderPagerAdapter extends PagerAdapter{
	private MyShopOrderActivity mActivity;
	/**
	 * One entry per page: its size is the page count, and each entry also caches that page's view
	 * and its first-shown flag.
	 */
	private ArrayList<Params> paramsList;
	public MyShopOrderPagerAdapter(MyShopOrderActivity mActivity,
			ArrayList<Params> paramsList) {
		super();
		this.mActivity = mActivity;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of an error.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the Params still holds it, so instantiateItem can add the same
		// page back with its list and paging state intact.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// This runs on every primary-item change, so the flag limits the automatic refresh to the
		// first time each page is shown.
		Params param = paramsList.get(position);
		if (param.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			layout.setTag(position);
			// Calling the start listener directly sends the same first-page request as a user pull
			// would.
			layout.getOnStartListener().onStartRefresh(layout);
			param.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page made before for this position is added again as is. Only when there is none
		// is a page inflated and wired.
		Params param = paramsList.get(position);
		View view = param.view;
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.pageritem_listview, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			// Stored before wiring, so a later instantiateItem for this position reuses this view
			// instead of inflating another.
			param.view = view;
			// 创建该分页的任务处理者
			CJZXNetWorker netWorker = new CJZXNetWorker(
					mActivity);
			// Each page gets its own worker and result listener, so replies for one page only
			// update that page's widgets and list.
			netWorker
					.setOnTaskExecuteListener(new onTaskExecuteListener(
							mActivity, view));
			layout.setTag(position);
			layout.setOnStartListener(new onStartListener(param, netWorker));
		}
		container.addView(view);
		return view;
	}

	/**
	 * Per-page settings and cached state; keytype and keyid are passed unchanged into every
	 * trade_list request for the page.
	 */
	public static class Params {
		/**
		 * Stays true until setPrimaryItem has started the page's first refresh.
		 */
		boolean isFirstSetPrimary = true;
		String keytype;// 当前订单列表的类型
		String keyid;
		View view;
		
		public Params(String keytype,String keyid) {
			super();
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}

	private class onStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private CJZXNetWorker netWorker;
		/**
		 * Page numbers start at 0. A first page resets the page to 0 and a load-more moves it up by
		 * one. The page is sent as a string.
		 */
		private Integer current_page = 0;

		private onStartListener(Params params, CJZXNetWorker netWorker) {
			super();
			this.params = params;
			this.netWorker = netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			User user = mActivity.getApplicationContext().getUser_2();
			// The tag holds the page position set in instantiateItem; both branches send the same
			// request for page "0".
			int pos = (Integer) v.getTag();
			if (pos == 0) {
				netWorker.trade_list(user.getToken(), params.keytype, params.keyid,"0");// 获取第一页
			} else {
				netWorker.trade_list(user.getToken(), params.keytype, params.keyid,"0");// 获取第一页
			}
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Incremented before the request so the new number is sent: after a first page it goes
			// from 0 to 1 and "1" is requested. The result handler steps it back if that request
			// fails.
			current_page++;
			User user = mActivity.getApplicationContext().getUser_2();
			int pos = (Integer) v.getTag();
			if (pos == 0) {
				netWorker.trade_list(user.getToken(), params.keytype, params.keyid,current_page + "");
			} else {
				netWorker.trade_list(user.getToken(), params.keytype, params.keyid,current_page + "");
			}
		}
	}

	/**
	 * Result handler for one page: it holds that page's widgets and the list its adapter shows.
	 * While a trade_list request runs, it shows the progress bar in place of the list.
	 */
	private class onTaskExecuteListener extends CJZXNetTaskExecuteListener {
		// 每个分页的所有控件
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		// 每个分页的数据
		private ArrayList<TradeInfo> list = new ArrayList<TradeInfo>();
		// 每个分页的适配器
		private MyShopOrderAdapter adapter;
		public onTaskExecuteListener(Context context, View view) {
			super(context);
			layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			listView = (XtomListView) view.findViewById(R.id.listview);
		}

		/**
		 * Creates the adapter on the first call and afterwards only notifies it; keytype is used
		 * only when the adapter is created.
		 */
		private void refreshGood(String keytype) {

			if (adapter == null) {
				adapter = new MyShopOrderAdapter(mActivity, list, keytype,
						listView, layout);
				adapter.setEmptyString("暂时没有相关的订单");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				adapter.setEmptyString("暂时没有相关的订单");
			}
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case TRADE_LIST:
				layout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case TRADE_LIST:
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case TRADE_LIST:// 订单列表
				// Page and keytype come from the request's own params, so each reply is handled by
				// the page number that was asked for.
				String page = netTask.getParams().get("page");
				String keytype = netTask.getParams().get("keytype");
				HemaPageArrayResult<TradeInfo> gResult = (HemaPageArrayResult<TradeInfo>) baseResult;
				ArrayList<TradeInfo> newList = gResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					((onStartListener) layout.getOnStartListener()).current_page = 0;
					list.clear();
					list.addAll(newList);
					int sys_pagesize = mActivity.getApplicationContext()
							.getSysInitInfo().getSys_pagesize();
					// A short first page means there is nothing more to load. With sys_pagesize
					// 10, a reply of 7 items turns load-more off and a reply of 10 keeps it on.
					if (newList.size() < sys_pagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page ends loading and shows a toast instead of changing the
					// list.
					if (newList.size() > 0) {
						list.addAll(newList);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
					}
				}
				refreshGood(keytype);
				break;
			case TRADE_SAVEOPERATE:
				keytype = netTask.getParams().get("keytype");
				// Only a successful operation redraws the list; the data itself is not fetched
				// again here.
				if (baseResult.isSuccess()) {
					refreshGood(keytype);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case TRADE_LIST:
				String page = netTask.getParams().get("page");
				String keytype = netTask.getParams().get("keytype");
				// A failed first page keeps the old items but still builds or redraws the adapter,
				// so its empty text can show.
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood(keytype);
				} else {
					layout.loadmoreFailed();
					((onStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case TRADE_SAVEOPERATE:
				keytype = netTask.getParams().get("keytype");
				refreshGood(keytype);
				break;
			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			// Handles the request the same way as onServerFailed, here for a request that got no
			// usable server reply.
			switch (information) {
			case TRADE_LIST:
				String page = netTask.getParams().get("page");
				String keytype = netTask.getParams().get("keytype");
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood(keytype);
				} else {
					layout.loadmoreFailed();
					((onStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case TRADE_SAVEOPERATE:
				keytype = netTask.getParams().get("keytype");
				refreshGood(keytype);
				break;
			default:
				break;
			}
		}

	}
}
