/*
 * Shows one blog post with its reply list and lets the user post a reply. onCreate requests the
 * post detail and reply page 0 for the blogid taken from the intent. Each response returns through
 * the callBack methods, which switch on the request type and fill the shared blog and replys
 * fields. Pull-to-refresh repeats both requests, load-more asks for the next page through count,
 * and a sent reply clears the input and reloads page 0. The adapter is built only when the first
 * reply page arrives, so a detail that lands earlier waits in blog and is handed over then.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.ToShare;
import com.welvatro.cjzx.adapter.ReplyListAdapter;
import com.welvatro.cjzx.model.BlogInfo;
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
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 
 * 博客详情
 */
public class BlogDetailActivity extends CJZXActivity {
	private ImageButton btn_left;
	private ImageButton btn_share;
	private ProgressBar progressBar;
	private TextView tv_title;
	private XtomListView listview;
	private RefreshLoadmoreLayout layout;
	private EditText edittext;
	private Button btn_send;
	private LinearLayout layout_edit;
	private View rootView;

	private String pubid;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps reading the same list instance.
	 */
	private ArrayList<ReplyInfo> replys = new ArrayList<ReplyInfo>();
	/**
	 * Stays null until the first successful reply-list response creates it.
	 */
	private ReplyListAdapter adapter;

	private String blogid;
	private BlogInfo blog;

	// Index of the last reply page requested. A page 0 result resets it to 0, and each load-more
	// asks for the next one: the first load-more requests "1", the second "2".
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blogdetail);
		super.onCreate(savedInstanceState);
		// The two requests are independent and may come back in either order;
		// callBackForServerSuccess copes by keeping blog and passing it to the adapter whenever
		// both exist.
		getNetWorker().get_blog_detail(
				getApplicationContext().getUser_2().getToken(), blogid);
		// The last argument is the page; the success callback reads it back from the request
		// params under "page" to tell a first page from a load-more.
		getNetWorker().get_reply_list("1", blogid, "0");
	}

	private String title;

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_share = (ImageButton) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listview = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		edittext = (EditText) findViewById(R.id.edittext);
		edittext.clearFocus();
		btn_send = (Button) findViewById(R.id.button);
		layout_edit = (LinearLayout) findViewById(R.id.layout);
		rootView = findViewById(R.id.fatherview);
	}

	@Override
	protected void getExras() {
		blogid = mIntent.getStringExtra("blogid");
		title = mIntent.getStringExtra("title");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(title);
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// the blog detail may not have loaded yet
				if (blog == null) {
					return;
				}
				ToShare mShare = new ToShare(mContext, blog.getId(),
						blog.getAvatar(), blog.getContent(), blog.getContent(),
						"1");
				mShare.showShare();
			}
		});
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_blog_detail(
						getApplicationContext().getUser_2().getToken(), blogid);
				// A page 0 success resets count to 0 and replaces the whole list, so refreshing
				// also restarts paging.
				getNetWorker().get_reply_list("1", blogid, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// count is raised before the request goes out; a failure handler lowers it again,
				// so with count 2 a failed load-more asks for "3", falls back to 2, and the next
				// attempt asks for "3" again.
				count++;
				getNetWorker().get_reply_list("1", blogid, count + "");
			}
		});

		layout_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext.requestFocus();
				// Tapping anywhere on the input row focuses the field and forces the keyboard
				// open.
				mInputMethodManager.showSoftInput(edittext,
						InputMethodManager.SHOW_FORCED);
			}
		});

		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edittext.getText().toString();
				if (isNull(content)) {
					showTextDialog("抱歉，评论内容不能为空");
				} else {
					// Spaces are removed only to test the text: "   " counts as empty, and the text
					// as written is what gets sent.
					String value = content.replace(" ", "");
					if (isNull(value)) {
						showTextDialog("抱歉，评论内容不能为空");
					} else {
						getNetWorker().reply_add(
								getApplicationContext().getUser_2().getToken(),
								"1", blogid, content);
					}
				}
			}
		});
	}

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
		case GET_BLOG_DETAIL:
		case GET_REPLY_LIST:
			// Either loading request, whichever returns first, swaps the progress bar for the list
			// layout.
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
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
		case GET_BLOG_DETAIL:
			HemaArrayResult<BlogInfo> bResult = (HemaArrayResult<BlogInfo>) baseResult;
			// Only the first object of the result is used as the post.
			blog = bResult.getObjects().get(0);
			// Without an adapter yet, the stored blog is passed in when the adapter is created
			// below.
			if (adapter != null) {
				adapter.setBlog(blog);
				adapter.notifyDataSetChanged();
			}
			break;
		case GET_REPLY_LIST:
			HemaPageArrayResult<ReplyInfo> rResult = (HemaPageArrayResult<ReplyInfo>) baseResult;
			ArrayList<ReplyInfo> replys = rResult.getObjects();
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.replys.clear();
				this.replys.addAll(replys);
				CJZXApplication application = CJZXApplication
						.getInstance();
				int page_size = application.getSysInitInfo()
						.getSys_pagesize();
				// With a page size of 10, a first page of 7 replies turns load-more off, while 10
				// leaves it on until a later page comes back empty.
				if (replys.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means there is nothing more, so load-more is switched off
				// and a toast says so.
				if (replys.size() > 0) {
					this.replys.addAll(replys);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(BlogDetailActivity.this,
							"已经到最后了");
				}
			}
			if (adapter == null) {
				// The adapter gets rootView, the network worker and the list view, so its own
				// requests report back through these callbacks.
				adapter = new ReplyListAdapter(mContext, this.replys, blog,
						rootView, getNetWorker(), listview);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case REPLY_ADD:
			HemaArrayResult<String> result = (HemaArrayResult<String>) baseResult;
			pubid = result.getObjects().get(0);
			BlogDetailActivity.this.edittext.setText("");
			BlogDetailActivity.this.edittext.clearFocus();
			mInputMethodManager.hideSoftInputFromWindow(
					edittext.getWindowToken(), 0);
			// After the adapter updates the post's comment display, page 0 is fetched again so the
			// new reply shows up in the list.
			adapter.refreshComment(blog);
			getNetWorker().get_reply_list("1", blogid, "0");
			break;
		case BLOG_SAVEOPETATE:
			// This class never issues a request of this type; the adapter, which holds the same
			// network worker, can send it.
			if (baseResult.isSuccess()) {
				adapter.refreshDing(blog);
			}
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
		case GET_BLOG_DETAIL:
		case GET_REPLY_LIST:
		case REPLY_ADD:
			showTextDialog(baseResult.getMsg());
			// count is stepped back only for reply-list failures for which
			// CJZXUtil.listFailed(layout, netTask) returns true.
			if (information == CJZXHttpInformation.GET_REPLY_LIST
					&& CJZXUtil.listFailed(layout, netTask)) {
				count--;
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
		case GET_BLOG_DETAIL:
		case GET_REPLY_LIST:
		case REPLY_ADD:
			// Network-level failures get the same handling as server failures, with the message
			// derived from failedType.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (information == CJZXHttpInformation.GET_REPLY_LIST
					&& CJZXUtil.listFailed(layout, netTask)) {
				count--;
			}
			break;
		default:
			break;
		}
	}
}
