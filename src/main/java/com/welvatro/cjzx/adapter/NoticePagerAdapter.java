/*
 * Builds one pager page per Params. Each page is a Page that owns its own CJZXNetWorker, refresh
 * layout, swipe list and notice list, and it also serves as that worker's callback listener. A
 * page's view and Page are created once and cached on its Params, so they outlive the pager's
 * destroyItem. The page that becomes primary is kept in current for operator, and its first time
 * as primary starts a refresh. Every mark-read or delete request that succeeds reloads that page
 * from page "0".
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.Notice;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 消息中心的分页：每页一种通知(Params)，点击标为已读，侧滑删除，
 * operator对当前页全部标为已读(0)或全部删除(1)
 */
public class NoticePagerAdapter extends PagerAdapter {
	private CJZXActivity mActivity;
	private ArrayList<Params> paramsList;
	private int width;
	/**
	 * Set in setPrimaryItem. It stays null until the pager has shown a page, and while it is null
	 * operator does nothing.
	 */
	private Page current;

	public NoticePagerAdapter(Context context, ArrayList<Params> paramsList, int width) {
		mActivity = (CJZXActivity) context;
		this.paramsList = paramsList;
		this.width = width;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params param = paramsList.get(position);
		current = (Page) ((View) object).getTag(R.id.TAG);
		// The flag lives on Params, so the automatic refresh runs once per page, not each time the
		// user swipes back to it.
		if (param.isFirstSetPrimary) {
			current.layout.getOnStartListener().onStartRefresh(current.layout);
			param.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Params param = paramsList.get(position);
		// The cached view keeps its Page, notices and adapter across destroyItem and later
		// re-instantiation.
		if (param.view == null) {
			param.view = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_notice, null);
			param.view.setTag(R.id.TAG, new Page(param.view, param));
		}
		container.addView(param.view);
		return param.view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays cached in its Params.
		container.removeView((View) object);
	}

	/**
	 * 当前页的全部通知：0标为已读，1删除
	 */
	public void operator(int which) {
		if (current != null) {
			// Passes "0" where a single notice's id would go. which 0 sends operate code "1", the
			// code a row click sends. Any other value sends "2", the code a swipe dismiss sends.
			current.netWorker.notice_saveoperate(token(), "0",
					current.params.noticetype, which == 0 ? "1" : "2");
		}
	}

	private String token() {
		return mActivity.getApplicationContext().getUser_2().getToken();
	}

	/**
	 * One page's setup: noticetype goes with every request, while view and isFirstSetPrimary are
	 * filled in by the adapter.
	 */
	public static class Params {
		boolean isFirstSetPrimary = true;
		String keytype;
		String noticetype;
		View view;

		public Params(String keytype, String noticetype) {
			this.keytype = keytype;
			this.noticetype = noticetype;
		}
	}

	/**
	 * 一页：自己的列表、任务处理者和回调
	 */
	private class Page extends CJZXNetTaskExecuteListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private CJZXNetWorker netWorker;
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private SwipeListView swipeList;
		private ArrayList<Notice> notices = new ArrayList<Notice>();
		private NoticeAdapter adapter;
		/**
		 * Last page number requested. A successful refresh resets it to 0, load-more increments it
		 * before sending, and a failed load-more steps it back.
		 */
		private int current_page = 0;

		Page(View view, final Params params) {
			super(mActivity);
			this.params = params;
			layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			swipeList = (SwipeListView) view.findViewById(R.id.example_lv_list);
			// The left offset is three quarters of the width given to the adapter: 1080 gives 810.
			swipeList.setOffsetLeft(width * 3 / 4);
			netWorker = new CJZXNetWorker(mActivity);
			netWorker.setOnTaskExecuteListener(this);
			layout.setOnStartListener(this);
			swipeList.setSwipeListViewListener(new BaseSwipeListViewListener() {
				@Override
				public void onClickFrontView(int position) {
					// A click at a position past the loaded notices sends nothing.
					if (position < notices.size()) {
						netWorker.notice_saveoperate(token(), notices.get(position).getId(),
								params.noticetype, "1");
					}
				}

				@Override
				public void onDismiss(int[] reverseSortedPositions) {
					// Positions arrive highest first, so removing one does not shift the indices
					// still to be removed. Each removal is sent as operate code "2".
					for (int position : reverseSortedPositions) {
						netWorker.notice_saveoperate(token(), notices.get(position).getId(),
								params.noticetype, "2");
						notices.remove(position);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			netWorker.notice_list(token(), params.noticetype, "0");
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// After a refresh current_page is 0, so the first load-more asks for page "1".
			current_page++;
			netWorker.notice_list(token(), params.noticetype, current_page + "");
		}

		private void refreshList() {
			if (adapter == null) {
				adapter = new NoticeAdapter(mActivity, swipeList, notices, netWorker,
						params.noticetype);
				adapter.setEmptyString("暂无消息");
				swipeList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			// The spinner appears only for a list request made before the adapter exists, that is
			// the first load. Later loads rely on the layout's own indicators.
			if (netTask.getHttpInformation() == CJZXHttpInformation.NOTICE_LIST
					&& adapter == null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			// Hidden after every task, including operate requests.
			progressBar.setVisibility(View.GONE);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			CJZXHttpInformation information = (CJZXHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case NOTICE_LIST:
				ArrayList<Notice> list = ((HemaPageArrayResult<Notice>) baseResult).getObjects();
				// The page parameter tells a refresh from a load-more. A refresh replaces the list
				// and allows load-more only when a full page came back: with pagesize 20, 20 items
				// allow it and 15 do not.
				if ("0".equals(netTask.getParams().get("page"))) {
					layout.refreshSuccess();
					current_page = 0;
					notices.clear();
					notices.addAll(list);
					int pagesize = mActivity.getApplicationContext().getSysInitInfo()
							.getSys_pagesize();
					layout.setLoadmoreable(list.size() >= pagesize);
				} else {
					layout.loadmoreSuccess();
					// An empty load-more result turns load-more off and tells the user the end is
					// reached.
					if (list.size() > 0) {
						notices.addAll(list);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
					}
				}
				refreshList();
				break;
			case NOTICE_SAVEOPRATE:
				// After an operate request succeeds, the page is reloaded from the start so that
				// read marks and deletions come from the server.
				onStartRefresh(layout);
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			// A server failure also shows the server's message in a dialog. An execute failure
			// only resets the layout.
			failed(netTask);
			mActivity.showTextDialog(baseResult.getMsg());
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			failed(netTask);
		}

		private void failed(HemaNetTask netTask) {
			if (netTask.getHttpInformation() == CJZXHttpInformation.NOTICE_LIST) {
				// A failed refresh still calls refreshList, so a page that never loaded still gets
				// its adapter and empty-state text.
				if ("0".equals(netTask.getParams().get("page"))) {
					layout.refreshFailed();
					refreshList();
				} else {
					layout.loadmoreFailed();
					// Undoes the increment made in onStartLoadmore, so the next attempt asks for
					// the same page.
					current_page--;
				}
			}
		}
	}
}
