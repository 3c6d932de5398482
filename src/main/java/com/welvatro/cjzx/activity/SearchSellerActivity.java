/*
 * Searches sellers by keyword within a region and shows the results page by page, next to a list
 * of suggested keywords. onCreate picks the region and requests the keywords. The search button, a
 * tapped keyword, pull-to-refresh and load-more each request a page of sellers, and the server
 * callbacks branch on the request type. All of these share the page counter: load-more advances it
 * before requesting, a first-page response resets it to 0, and a failed request for the current
 * page rolls it back.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.KeyWordListAdapter;
import com.welvatro.cjzx.adapter.MySellerAdapter2;
import com.welvatro.cjzx.model.KeywordInfo;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商家搜索
 * */
public class SearchSellerActivity extends CJZXActivity {

	private SearchListener listener;
	/**
	 * Index of the most recently requested seller page, sent as the "page" parameter.
	 */
	private int page;
	private MySellerAdapter2 adapter;
	private EditText et_search;
	private String keyword;
	private String district;
	/**
	 * Set true only by the search button, so only button searches show a progress dialog.
	 */
	private boolean isShowProgress;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private Button btn_right;
	private XtomListView listView_word;
	private ArrayList<KeywordInfo> list = new ArrayList<KeywordInfo>();;
	/**
	 * Accumulated search results, changed in place because the adapter holds this same list.
	 */
	private ArrayList<SellerInfo> sellers = new ArrayList<SellerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchgood);
		super.onCreate(savedInstanceState);
		// Region fallback: the province is used, but if it is "无" and a city is known the city is
		// used instead, and if the region is still empty it defaults to "山东省".
		district = getSheng();
		String city = getCityName();
		getDistrictName();
		if ("无".equals(district) && !isNull(city)) {
			district = city;
		}
		if (isNull(district)) {
			district = "山东省";
		}
		getNetWorker().keywords_list();
	}

	@Override
	protected void findView() {
		et_search = (EditText) findViewById(R.id.etsearch);
		btn_right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		listView_word = (XtomListView) findViewById(R.id.listview_word);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		listener = new SearchListener();
		btn_right.setText("搜索");
		btn_right.setOnClickListener(listener);

		et_search.setHint("搜索商家名称或主营");
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// The counter is reset when the first page arrives, so a failed refresh keeps it.
				isShowProgress = false;
				// Requests page "0" directly without touching the page field.
				getNetWorker().get_seller_list(getApplicationContext().getUser_2().getToken(), "3",
						keyword, district, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request; the failure callbacks undo this if that page
				// fails.
				page++;
				isShowProgress = false;
				refreshSearchList();
			}
		});
		listView_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				log_d("itemclick------------");
				KeywordInfo kInfo=list.get(position); 
				keyword=kInfo.getName();
				et_search.setText(keyword);
				// Starts a fresh search from the first page, without a progress dialog.
				page = 0;
				isShowProgress = false;
				refreshSearchList();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_LIST:
			if (isShowProgress) {
				showProgressDialog("请稍后");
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
		case GET_SELLER_LIST:
			cancelProgressDialog();
			// The result layout is shown once a seller request finishes, whether it succeeded or
			// failed.
			layout.setVisibility(View.VISIBLE);
			break;
		case KEYWORDS_LIST:
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_LIST:
			HemaPageArrayResult<SellerInfo> bResult = (HemaPageArrayResult<SellerInfo>) baseResult;
			ArrayList<SellerInfo> sellers = bResult
					.getObjects();
			// The page is read back from the request parameters so that a response is matched to
			// its own request rather than to the current counter. The local variables shadow the
			// page and sellers fields, hence the "this." prefixes.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.page = 0;
				this.sellers.clear();
				this.sellers.addAll(sellers);
				CJZXApplication application = CJZXApplication
						.getInstance();
				int page_size = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means nothing more to load. For example, with a page size of
				// 10 and 7 results, load-more is disabled.
				if (sellers.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page disables load-more and tells the user the end was reached.
				if (sellers.size() > 0) {
					this.sellers.addAll(sellers);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil
							.showShortToast(mContext, "已经到最后了");
				}
			}
			// The adapter is built once over this.sellers, so later responses only need a notify.
			if (adapter == null) {
				adapter = new MySellerAdapter2(mContext,
						this.sellers, "1", getNetWorker(), listView);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case KEYWORDS_LIST:
			HemaPageArrayResult<KeywordInfo> kResult = (HemaPageArrayResult<KeywordInfo>)baseResult;
			ArrayList<KeywordInfo> list=kResult.getObjects(); 
			// Keywords are appended, and a new adapter is set over the whole list.
			this.list.addAll(list);
			KeyWordListAdapter adapter_word=new KeyWordListAdapter(mContext, this.list); 
			listView_word.setAdapter(adapter_word);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_LIST:
			showTextDialog(baseResult.getMsg());
			// The counter is rolled back only when the failed request was for the current page.
			// For example, if the counter is 3 and the request for "3" fails, the counter becomes
			// 2. A failed refresh for "0" while the counter is 3 leaves it unchanged.
			if (CJZXUtil.listFailed(layout, netTask)
					&& String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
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
		case GET_SELLER_LIST:
			// Same rollback rule as the server-failure case, but the message comes from the
			// failure type.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (CJZXUtil.listFailed(layout, netTask)
					&& String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索
	 * */
	private class SearchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String kw = et_search.getText().toString();
			// Empty input only shows a prompt and sends no request.
			if (isNull(kw)) {
				showTextDialog("请输入搜索条件");
			} else {
				keyword=kw; 
				page = 0;
				isShowProgress = true;
				refreshSearchList();
			}
		}
	}

	/**
	 * 获取商家列表
	 * */
	private void refreshSearchList() {
		// Sends the current page as a string, so the request for page 2 carries "2".
		User user = getApplicationContext().getUser_2();
		getNetWorker().get_seller_list(user.getToken(), "3", keyword, district,
				page + "");
	}
}
