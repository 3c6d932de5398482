/*
 * Shows a paged list of blog posts, filtered by a category, in a pull-to-refresh list. Every fetch
 * goes through get_blog_list with the user's token, the current type and a page string: page "0"
 * replaces the list and any other page appends to it. The network callbacks read the page
 * parameter back from the finished task to tell a refresh from a load-more. Successful results and
 * first-page failures end in freshData, which binds the shared blogs list to one adapter, while
 * type and count carry state between requests.
 */
package com.welvatro.cjzx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXFragment;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.SearchBlogActivity;
import com.welvatro.cjzx.activity.SendBlogActivity;
import com.welvatro.cjzx.adapter.BlogListAdapter;
import com.welvatro.cjzx.model.BlogInfo;
import com.welvatro.cjzx.view.SearchPopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 会员俱乐部Fragment
 */
public class ClubFragment extends CJZXFragment {
	private ImageButton btn_edit, btn_type;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private XtomListView listview;
	private ProgressBar progressBar;
	private BlogListAdapter adapter;
	/**
	 * The adapter is built on this list, so it must be changed in place (clear/addAll) rather than
	 * replaced.
	 */
	private ArrayList<BlogInfo> blogs = new ArrayList<BlogInfo>();

	/**
	 * This is sent as the category filter, and its starting value matches the first popup item.
	 */
	private String type = "全部";
	// This is the last load-more page loaded successfully. It is reset to 0 whenever a page "0"
	// arrives, so the next load-more sends page "1".
	private int count = 0;
	private View headView;
	private SearchPopupMenu typePopMenu;
	CJZXApplication application = CJZXApplication.getInstance();
	private ArrayList<String> searItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_club);
		super.onCreate(savedInstanceState);
		// The first load asks for page "0", so its result takes the refresh branch of
		// callBackForServerSuccess.
		getNetWorker().get_blog_list(application.getUser_2().getToken(), "1",
				type, "", "0");
	}

	@Override
	protected void findView() {
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.blog_search_head_, null);
		btn_edit = (ImageButton) findViewById(R.id.button_title_left);
		btn_type = (ImageButton) findViewById(R.id.btn_type);
		tv_title = (TextView) findViewById(R.id.tv_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listview = (XtomListView) findViewById(R.id.listview);
		// The header is inflated with no parent, so its own layout parameters come only from the
		// list it is added to.
		listview.addHeaderView(headView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SendBlogActivity.class);
				// Request code 1 is matched in onActivityResult to reload the list after a post.
				startActivityForResult(intent, 1);

			}
		});
		tv_title.setText("会员俱乐部");
		btn_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopMenu(v);

			}
		});
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchBlogActivity.class);
				startActivity(intent);

			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_blog_list(
						application.getUser_2().getToken(), "1", type, "", "0");

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_blog_list(
						application.getUser_2().getToken(), "1", type, "",
						(count + 1) + "");

			}
		});

	}

	/**
	 * 显示分类菜单
	 * 
	 * @param v
	 */
	private void showPopMenu(View v) {
		// The menu and its items are built once and reused, and popItemClickListener reads the
		// label from searItems by position.
		if (typePopMenu == null) {
			typePopMenu = new SearchPopupMenu(getActivity());
			searItems = new ArrayList<String>();
			searItems.add("全部");
			searItems.add("产品求购");
			searItems.add("二手转让");
			searItems.add("疑难杂件");
			searItems.add("技术交流");
			searItems.add("名师指点");
			searItems.add("招聘");
			typePopMenu.setitems(searItems);
		}
		typePopMenu.setlistviewclick(popItemClickListener);
		typePopMenu.showAsDropDown(v);
	}

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			typePopMenu.dimiss();
			// The chosen label becomes the filter for this and every later request, and fetching
			// page "0" drops the posts of the old category.
			type = searItems.get(position);
			getNetWorker().get_blog_list(
					application.getUser_2().getToken(), "1", type, "", "0");

		}
	};

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_BLOG_LIST:
			// This swaps the loading spinner for the list once a blog-list task has returned.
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_BLOG_LIST:
			HemaPageArrayResult<BlogInfo> bResult = (HemaPageArrayResult<BlogInfo>) baseResult;
			// This local list shadows the blogs field, so the field is reached through this.blogs
			// below.
			ArrayList<BlogInfo> blogs = bResult.getObjects();
			log_w("blogs-->" + blogs.toString());

			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				// refreshing starts again from the first page
				count = 0;
				this.blogs.clear();
				this.blogs.addAll(blogs);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// A short first page means nothing is left to load. For example, with a page size
				// of 10, a reply of 7 posts turns load-more off and a reply of 10 turns it on.
				if (blogs.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}

			} else {
				layout.loadmoreSuccess();
				if (blogs.size() > 0) {
					count++;
					this.blogs.addAll(blogs);
				} else {
					// An empty load-more reply leaves count unchanged and stops further load-more
					// requests.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后了");
				}
			}
			// The empty text is reset on every success because a failed refresh may have replaced
			// it with an error message.
			freshData("暂时没有帖子");
			break;
		default:
			break;
		}

	}
	/**
	 * The adapter is created on the first call. Later calls reuse it and only refresh its view of
	 * the same list.
	 */
	private void freshData(String msg) {
		if (adapter == null) {
			adapter = new BlogListAdapter(getActivity(), this.blogs, "ClubFragment", listview);
			listview.setAdapter(adapter);
			adapter.setEmptyString(msg);
		} else {
			adapter.setEmptyString(msg);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// On a failed first page, the server's message becomes the empty-list text, and
				// posts already shown are kept.
				freshData(baseResult.getMsg());
			} else {
				// A failed load-more leaves count as it was, so the next load-more asks for the
				// same page again.
				layout.loadmoreFailed();
			}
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
		case GET_BLOG_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// The failure type is turned into display text by CJZXUtil and shown like a server
				// error.
				freshData(CJZXUtil.getTaskFailedStr(failedType));
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unsuccessful post screen causes no reload.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 1:
				getNetWorker().get_blog_list(
						application.getUser_2().getToken(), "1", type, "", "0");
				break;
			default:
				break;
			}
		}

	}
}
