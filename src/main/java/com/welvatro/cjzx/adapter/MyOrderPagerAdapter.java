/*
 * Shows pages of trade orders in a pager, one page per Params entry, each loaded from the server
 * by that entry's keytype and keyid. A page's view, its net worker and its two listeners are
 * created once, on first instantiation, and then stay in the Params while the page is removed and
 * added again. The first time a page becomes the primary item it starts a refresh. onStartListener
 * sends trade_list requests for page "0" or the next page number, and onTaskExecuteListener puts
 * the replies into that page's list and load-more state.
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
import com.welvatro.cjzx.activity.MyOrderActivity;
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

public class MyOrderPagerAdapter extends PagerAdapter {
	private MyOrderActivity mActivity;
	/**
	 * One entry per page; a null list gives zero pages.
	 */
	private ArrayList<Params> paramsList;

	public MyOrderPagerAdapter(MyOrderActivity context,ArrayList<Params> paramsList) {
		mActivity = context;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so the view is its own key.
		return arg0 == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params param = paramsList.get(position);
		// The first load waits until the page is first shown, and happens once per Params; showing
		// the page again later does not reload it. It needs the start listener that
		// instantiateItem set on a new view.
		if(param.isFirstSetPrimary){
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) ((View)object).findViewById(R.id.refreshLoadmoreLayout);
			refreshLoadmoreLayout.setTag(position);
			// Calls the listener directly, which sends a page "0" request without a pull gesture.
			refreshLoadmoreLayout.getOnStartListener().onStartRefresh(refreshLoadmoreLayout);
			param.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page made before for this position is added again as is. Only a newly inflated page
		// gets a listener and a net worker.
		Params param = paramsList.get(position);
		// A page inflated before is reused as is, so its list and scroll state survive removal.
		View view = param.view;
		if(view == null){
			// Inflated with no parent because container.addView attaches it below.
			view = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_listview, null);
			param.view = view;
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			// Each page gets its own worker, so replies reach the listener holding that page's
			// views.
			CJZXNetWorker netWorker = new CJZXNetWorker(mActivity);
			netWorker.setOnTaskExecuteListener(new onTaskExecuteListener(mActivity,view));
			refreshLoadmoreLayout.setTag(position);
			refreshLoadmoreLayout.setOnStartListener(new onStartListener(param,netWorker));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; Params.view still holds it for the next instantiateItem.
		container.removeView((View) object);
	}
	
	private class onStartListener implements XtomRefreshLoadmoreLayout.OnStartListener{
		private Params params;
		private CJZXNetWorker netWorker;
		/**
		 * Last page number asked for by load more. A refresh sends "0" but leaves this alone; only
		 * a successful refresh reply resets it. Example: refresh gives 0, two load mores send 1
		 * then 2, and if 2 fails it drops back to 1, so the next load more asks for 2 again.
		 */
		private Integer current_page = 0;
		private onStartListener(Params params,CJZXNetWorker netWorker) {
			this.params = params;
			this.netWorker = netWorker;
		}
		
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			User user = mActivity.getApplicationContext().getUser_2();
			@SuppressWarnings("unused")
			int position = (Integer) v.getTag();
			netWorker.trade_list(user.getToken(), params.keytype, params.keyid, "0");
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Raised before sending so the request names the next page; the failure handlers undo
			// it.
			current_page++;
			User user = mActivity.getApplicationContext().getUser_2();
			@SuppressWarnings("unused")
			int position = (Integer) v.getTag();
			netWorker.trade_list(user.getToken(), params.keytype, params.keyid, current_page+"");
		}
	}
	
	private class onTaskExecuteListener extends CJZXNetTaskExecuteListener{
		private MyOrderAdapter adapter;
		/**
		 * Same list instance handed to MyOrderAdapter, so clear and addAll here show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<TradeInfo> list = new ArrayList<TradeInfo>();
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;

		public onTaskExecuteListener(Context context,View view) {
			super(context);
			layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			listView = (XtomListView) view.findViewById(R.id.listview);
		}
		
		/**
		 * Builds the list adapter on the first result, success or failure, so the empty text can
		 * show; later calls only redraw. keytype matters only on that first call.
		 */
		private void refreshGood(String keytype,RefreshLoadmoreLayout layout){
			if(adapter == null){
				adapter = new MyOrderAdapter(mActivity, list, keytype,listView,layout);
				adapter.setEmptyString("暂时没有相关的订单");
				listView.setAdapter(adapter);
			}else{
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
				// The list is hidden and the spinner shown while a trade_list request runs;
				// onPostExecute swaps them back.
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
			case TRADE_LIST:
				// The reply is matched to its request through the request's own params: page tells
				// refresh from load more.
				String page = netTask.getParams().get("page");
				String keytype = netTask.getParams().get("keytype");
				HemaPageArrayResult<TradeInfo> gResult = (HemaPageArrayResult<TradeInfo>) baseResult;
				ArrayList<TradeInfo> list = gResult.getObjects();
				if ("0".equals(page)) {
					// Refresh: the list is replaced and the load-more counter reset. Load more
					// stays on only for a full page, e.g. with page size 10, 7 results turn it off
					// and 10 keep it on.
					layout.refreshSuccess();
					((onStartListener) layout.getOnStartListener()).current_page = 0;
					this.list.clear();
					this.list.addAll(list);
					int pagesize = mActivity.getApplicationContext()
							.getSysInitInfo().getSys_pagesize();
					if (list.size() < pagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					// Load more: results are appended; an empty page turns load more off and tells
					// the user the end is reached.
					layout.loadmoreSuccess();
					if (list.size() > 0) {
						this.list.addAll(list);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity,
								"已经到最后啦");
					}
				}
				refreshGood(keytype,layout);
				break;
			case TRADE_SAVEOPERATE:
				String keytype2 = netTask.getParams().get("keytype");
				// Only keytype 1 (cancel) and 3 (confirm receipt) show a message, and only when
				// the result reports success. keytype must be numeric or parseInt throws.
				switch (Integer.parseInt(keytype2)) {
				case 1:
					if(baseResult.isSuccess()){
						mActivity.showTextDialog("订单已取消");
					}
					break;
				case 3:
					if(baseResult.isSuccess()){
						mActivity.showTextDialog("已确认收货");
					}
					break;
				default:
					break;
				}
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
				// A failed refresh still builds the adapter so the empty text appears. A failed
				// load more lowers the counter so a retry asks for the same page.
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood(keytype,layout);
				} else {
					layout.loadmoreFailed();
					((onStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case TRADE_SAVEOPERATE:
				String keytype2 = netTask.getParams().get("keytype");
				refreshGood(keytype2,layout);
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
			switch (information) {
			// Transport failures get the same handling as server failures.
			case TRADE_LIST:
				String page = netTask.getParams().get("page");
				String keytype = netTask.getParams().get("keytype");
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood(keytype,layout);
				} else {
					layout.loadmoreFailed();
					((onStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case TRADE_SAVEOPERATE:
				String keytype2 = netTask.getParams().get("keytype");
				refreshGood(keytype2,layout);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Per-page settings and state; keytype and keyid are sent with every trade_list call for the
	 * page.
	 */
	public static class Params{
		String keytype;
		String keyid;
		/**
		 * Cleared by setPrimaryItem after the first automatic refresh.
		 */
		boolean isFirstSetPrimary = true;
		/**
		 * Cached page view, null until the page is first instantiated.
		 */
		View view;
		
		public Params(String keytype,String keyid) {
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}
}
