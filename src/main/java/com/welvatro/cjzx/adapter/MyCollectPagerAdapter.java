/*
 * Provides a two-page pager for the collect screen: page 0 shows goods in a grid and page 1 shows
 * sellers in a list. instantiateItem inflates each page and wires its refresh layout to an
 * onStartListener, which sends the paged network requests, and to an onTaskExecuteListener, which
 * receives the results. setPrimaryItem starts the first refresh only when a page first becomes
 * current, so each page loads its data lazily. The page index is stored as the refresh layout's
 * tag and picks which request is sent. The start listener's current_page counter is shared with
 * the result listener, which resets it on a first-page success and lowers it on a failed
 * load-more.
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
import com.welvatro.cjzx.activity.MyCollectActivity;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyCollectPagerAdapter extends PagerAdapter {

	/**
	 * One Params per page, indexed by pager position; its size is the page count.
	 */
	private ArrayList<Params> paramsList;
	private MyCollectActivity mActivity;
	private String district;
	
	public MyCollectPagerAdapter(MyCollectActivity mActivity,ArrayList<Params> paramsList,String district) {
		this.mActivity = mActivity;
		this.paramsList = paramsList;
		this.district = district;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero pages instead of throwing.
		return paramsList==null?0:paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the page view itself, as returned by instantiateItem.
		return arg0 == arg1;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// The first time a page becomes current, its refresh is started in code rather than by a
		// pull gesture. Clearing the flag afterwards stops swipes back to the page from reloading
		// it.
		if(params.isFirstSetPrimary){
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			// onStartRefresh reads the page index from this tag, so it is set before the call.
			refreshLoadmoreLayout.setTag(position);
			refreshLoadmoreLayout.getOnStartListener().onStartRefresh(refreshLoadmoreLayout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}
	
	/**
	 * Request keys for one page; keytype and keyid are sent unchanged with every goods or seller
	 * request, and isFirstSetPrimary starts true so the first display triggers a load.
	 */
	public static class Params{
		String keytype;
		String keyid;
		boolean isFirstSetPrimary = true;
		public Params(String keytype, String keyid) {
			this.keytype = keytype;
			this.keyid = keyid;
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A child already at this index is returned as is, with no new listeners attached.
		View view = container.getChildAt(position);
		if(view == null){
			// Position 0 gets the grid layout and position 1 the list layout.
			switch (position) {
			case 0:
				view = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_gridview, null);
				break;
	
			case 1:
				view = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_listview, null);
				break;
			}
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			// Each page gets its own worker and listener, so responses update only that page's
			// views and lists.
			CJZXNetWorker netWorker = new CJZXNetWorker(mActivity);
			onTaskExecuteListener listener = new onTaskExecuteListener(
					mActivity, view, position);
			netWorker.setOnTaskExecuteListener(listener);
			refreshLoadmoreLayout.setTag(position);
			refreshLoadmoreLayout.setOnStartListener(new onStartListener(params, netWorker));
			container.addView(view);
		}
		return view;
	}
	
	private class onStartListener implements XtomRefreshLoadmoreLayout.OnStartListener{

		/**
		 * This holds the last page requested. A first page resets it to 0, and each load-more
		 * increments it before sending, so requests go 0, 1, 2, and so on.
		 */
		private Integer current_page = 0;
		private Params params;
		private CJZXNetWorker netWorker;
		
		private onStartListener(Params params, CJZXNetWorker netWorker) {
			this.params = params;
			this.netWorker = netWorker;
		}
		
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			User user = mActivity.getApplicationContext().getUser_2();
			// The tag set in instantiateItem or setPrimaryItem decides whether goods or sellers
			// are requested.
			int pos = (Integer)v.getTag();
			if(pos == 0){
				// A refresh always asks for page "0"; the goods request sends two empty strings,
				// and only the seller request carries the district.
				netWorker.get_goods_list(user.getToken(), params.keytype, params.keyid, "", "", "0");
			}else{
				netWorker.get_seller_list(user.getToken(), params.keytype, params.keyid, district, "0");
			}
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// The counter is raised before sending: after a first page, the first load-more asks
			// for page "1", the next for "2".
			current_page++;
			User user = mActivity.getApplicationContext().getUser_2();
			int pos = (Integer)v.getTag();
			if(pos == 0){
				netWorker.get_goods_list(user.getToken(), params.keytype, params.keyid, "", "", current_page +"");
			}else{
				netWorker.get_seller_list(user.getToken(), params.keytype, params.keyid, district, current_page +"");
			}
		}
		
	}
	
	/**
	 * Holds one page's views and the lists shown in them. Only the widget for its position is
	 * looked up, so on page 0 listView stays null and on page 1 gridview stays null.
	 */
	private class onTaskExecuteListener extends CJZXNetTaskExecuteListener{

		private HemaGridView gridview;
		private XtomListView listView;
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private MySellerAdapter2 adapter_seller;
		private RecommandGoodAdapter adapter_good;
		private ArrayList<SellerInfo> sellers;
		private ArrayList<GoodsInfo> goods;
		
		public onTaskExecuteListener(Context context, View view,int position) {
			super(context);
			sellers = new ArrayList<SellerInfo>();
			goods = new ArrayList<GoodsInfo>();
			layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			switch (position) {
			case 0:
				gridview = (HemaGridView) view.findViewById(R.id.gridview);
				break;
			case 1:
				listView = (XtomListView) view.findViewById(R.id.listview);
				break;
			}
		}

		/**
		 * The adapter is built on the first result. Later calls only notify it, because the same
		 * sellers list is changed in place.
		 */
		private void refreshSeller() {
			if(adapter_seller == null){
				adapter_seller = new MySellerAdapter2(mContext, sellers, "0",  mActivity.getNetWorker(), listView);
				adapter_seller.setEmptyString("暂时没有相关数据");
				listView.setAdapter(adapter_seller);
			}else{
				adapter_seller.notifyDataSetChanged();
				adapter_seller.setEmptyString("暂时没有相关数据");
			}
		}

		/**
		 * Same lazy setup as refreshSeller, for the goods grid.
		 */
		private void refreshGood() {
			if(adapter_good == null){
				adapter_good = new RecommandGoodAdapter(mContext, goods);
				adapter_good.setFlag("1");
				adapter_good.setEmptyString("暂时没有相关的商品");
				gridview.setAdapter(adapter_good);
			}else{
				adapter_good.notifyDataSetChanged();
				adapter_good.setEmptyString("暂时没有相关的商品");
			}
		}

		/**
		 * Undoes the increment made by onStartLoadmore, never going below zero. Example: at 2, a
		 * load-more sends "3"; if it fails, the counter returns to 2 and the next try sends "3"
		 * again.
		 */
		private void rollbackLoadmorePage() {
			onStartListener startListener = (onStartListener) layout.getOnStartListener();
			if (startListener.current_page > 0) {
				startListener.current_page--;
			}
		}
		
		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			// While either list request runs, the content is hidden and the progress bar shown;
			// onPostExecute reverses this.
			switch (information) {
			case GET_GOODS_LIST:
			case GET_SELLER_LIST:
				layout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GET_GOODS_LIST:
			case GET_SELLER_LIST:
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case GET_GOODS_LIST:{
				// The page value sent with the request tells a refresh ("0") from a load-more.
				String page = netTask.getParams().get(
						"page");
				HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
				ArrayList<GoodsInfo> goods = gResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					((onStartListener) layout.getOnStartListener()).current_page = 0;
					this.goods.clear();
					this.goods.addAll(goods);
					int sysPagesize = mActivity
							.getApplicationContext()
							.getSysInitInfo().getSys_pagesize();
					// A short first page means there is nothing more to load. Example: with a
					// system page size of 10, 7 results turn load-more off and 10 keep it on.
					if (goods.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty load-more page marks the end and shows a toast; a non-empty page is
					// appended.
					if (goods.size() > 0) {
						this.goods.addAll(goods);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(
								mActivity, "已经到最后啦");
					}
				}
				// The adapter is updated for both refresh and load-more results.
				refreshGood();
				break;
			}
			// Same flow as the goods case, applied to the seller list.
			case GET_SELLER_LIST:{
				String page = netTask.getParams().get(
						"page");
				HemaPageArrayResult<SellerInfo> sResult = (HemaPageArrayResult<SellerInfo>) baseResult;
				ArrayList<SellerInfo> sellers = sResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					((onStartListener) layout.getOnStartListener()).current_page = 0;
					this.sellers.clear();
					this.sellers.addAll(sellers);
					int sysPagesize = mActivity
							.getApplicationContext()
							.getSysInitInfo().getSys_pagesize();
					if (sellers.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					if (sellers.size() > 0) {
						this.sellers.addAll(sellers);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(
								mActivity, "已经到最后啦");
					}
				}
				refreshSeller();
				break;
			}
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GET_GOODS_LIST:
				String page = netTask.getParams().get(
						"page");
				// A failed first page still calls refreshGood so the grid shows its empty text. A
				// failed load-more rolls the counter back so the same page is asked for again.
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood();
				}else{
					rollbackLoadmorePage();
					layout.loadmoreFailed();
				}
				break;
			case GET_SELLER_LIST:
				page = netTask.getParams().get(
						"page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshSeller();
				}else{
					rollbackLoadmorePage();
					layout.loadmoreFailed();
				}
				break;
			}
		}
		
		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,int failedType) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GET_GOODS_LIST:
				String page = netTask.getParams().get(
						"page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshGood();
				}else{
					rollbackLoadmorePage();
					layout.loadmoreFailed();
				}
				break;
			case GET_SELLER_LIST:
				page = netTask.getParams().get(
						"page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					refreshSeller();
				}else{
					rollbackLoadmorePage();
					layout.loadmoreFailed();
				}
				break;
			}
		}
		
	}
	
}
