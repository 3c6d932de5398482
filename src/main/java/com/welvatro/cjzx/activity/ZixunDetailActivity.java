/*
 * Shows one news item with its paged comment list, and lets the user post a comment or share the
 * item. onCreate asks for the item detail and for comment page "0", and each answer comes back
 * through the callBack methods, chosen by the request's CJZXHttpInformation. The item in infor and
 * the replys list are shared with the adapter, which is built when the first comment list succeeds
 * and is only notified after that. A posted comment reloads page "0", and a failed list load can
 * roll the page counter back.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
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
import com.welvatro.cjzx.adapter.ZiXunDetailAdapter;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.cjzx.model.ZixunInfor;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ZixunDetailActivity extends CJZXActivity {
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ImageButton btn_left, btn_right;
	private Button btn_send;
	private EditText edittext;
	private TextView tv_title;
	private LinearLayout layout_edit;
	/**
	 * The adapter is given this very list, so refreshes clear and refill it in place instead of
	 * replacing it, and notifyDataSetChanged then shows the new rows.
	 */
	private ArrayList<ReplyInfo> replys = new ArrayList<ReplyInfo>();
	private String id;// 资讯id
	private ZiXunDetailAdapter adapter;// 适配器
	/**
	 * Stays null until the detail answer succeeds; if the comment list arrives first, the adapter
	 * is built with null and gets the item later through setInfor.
	 */
	private ZixunInfor infor;
	private View rootView;// 根视图
	private ProgressBar progressBar;
	private String pubid;// 新发布的评论id
	/**
	 * Number of the last comment page asked for: 0 after a refresh, raised before each load-more,
	 * and lowered again when a list request fails.
	 */
	private int count = 0;// 评论页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_zxdetail);
		super.onCreate(savedInstanceState);
		// The detail and the first comment page are requested together, and their answers may come
		// back in either order.
		getNetWorker().zixun_detail(id);
		getNetWorker().get_reply_list("2", id, "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		btn_right = (ImageButton) this.findViewById(R.id.button_title_right);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) this
				.findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) this.findViewById(R.id.listview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		edittext = (EditText) this.findViewById(R.id.edittext);
		edittext.clearFocus();
		btn_send = (Button) this.findViewById(R.id.button);
		layout_edit = (LinearLayout) this.findViewById(R.id.layout_reply);
		rootView = this.findViewById(R.id.fatherview);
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
		tv_title.setText("资讯详情");
		btn_right.setOnClickListener(new View.OnClickListener() {// 分享

					@Override
					public void onClick(View v) {
						// 详情尚未加载时无法分享
						if (infor == null) {
							return;
						}
						ToShare mShare = new ToShare(mContext,
								infor.getId(), infor.getImgurl(),
								infor.getName(), infor.getContent(), "2");
						mShare.showShare();

					}
				});
		// The page counter is a field of the activity. Refresh asks for page "0", whose arrival
		// resets it; each load-more asks for the next page, so after a refresh the first load-more
		// requests "1", then "2".
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().zixun_detail(id);
				getNetWorker().get_reply_list("2", id, "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_reply_list("2", id, (++count) + "");
			}
		});

		layout_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext.requestFocus();
				// SHOW_FORCED opens the keyboard for the focused field when any part of the reply
				// bar is tapped.
				mInputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edittext.getText().toString();
				if (isNull(content)) {
					showTextDialog("抱歉，评论内容不能为空");
				} else {
					// Spaces are removed only to test the text. Text made only of spaces is
					// rejected, and the text as written is what gets posted.
					String noblank = content.replace(" ", "");
					if (isNull(noblank)) {
						showTextDialog("抱歉，评论内容不能为空");
					} else {
						// The post is sent with the current user's token, and its success is
						// handled under REPLY_ADD.
						getNetWorker().reply_add(
								getApplicationContext().getUser_2().getToken(),
								"2", id, content);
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
		case GET_REPLY_LIST:
			// The list is hidden behind the progress bar only until the first reply list has
			// come.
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
		case GET_REPLY_LIST:
			// Runs after a reply list request ends, so the list is shown again even when the load
			// failed.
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
		case GET_REPLY_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ReplyInfo> rResult = (HemaPageArrayResult<ReplyInfo>) baseResult;
			ArrayList<ReplyInfo> replys = rResult.getObjects();
			// The page is read back from the request's own parameters, so each answer is sorted
			// into refresh or append by what was asked, not by when it arrived.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {// 刷新
				layout.refreshSuccess();
				count = 0;
				this.replys.clear();
				this.replys.addAll(replys);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// A short page means nothing is left: with a page size of 10, a refresh that
				// returns 7 comments turns load-more off, while 10 comments leaves it on because
				// another page may exist.
				if (replys.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// 加载更多
				layout.loadmoreSuccess();
				// An empty page turns load-more off and leaves count at its raised value; further
				// pages are only requested again after a refresh resets it.
				if (replys.size() > 0) {
					this.replys.addAll(replys);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后了");
				}
			}

			// The adapter is created once, on the first successful list, and it holds both replys
			// and whatever infor is at that moment.
			if (adapter == null) {
				adapter = new ZiXunDetailAdapter(mContext, infor,
						this.replys, rootView);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			break;

		case REPLY_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> result = (HemaArrayResult<String>) baseResult;
			// The first element of the answer is taken as the id of the new comment.
			pubid = result.getObjects().get(0);
			edittext.setText("");
			edittext.clearFocus();
			mInputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			// Page "0" is reloaded after the input is cleared and the keyboard is hidden, so the
			// new comment appears and count returns to 0.
			getNetWorker().get_reply_list("2", id, "0");
			break;
		case INFOR_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<ZixunInfor> zResult = (HemaArrayResult<ZixunInfor>) baseResult;
			// infor is only replaced on success; an adapter that already exists gets the new item
			// and redraws, otherwise the adapter is built with it later.
			if (zResult.isSuccess()) {
				infor = zResult.getObjects().get(0);
				if (adapter != null) {
					adapter.setInfor(infor);
					adapter.notifyDataSetChanged();
				}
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
		case GET_REPLY_LIST:
		case REPLY_ADD:
		case INFOR_GET:
			showTextDialog(baseResult.getMsg());
			// Only list failures touch the counter: when CJZXUtil.listFailed returns true, count
			// is lowered, so if count was 2, a failed request for page 3 puts it back to 2 and the
			// next load-more asks for 3 again.
			if (information == CJZXHttpInformation.GET_REPLY_LIST
					&& CJZXUtil.listFailed(layout, netTask))
				count--;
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
		case GET_REPLY_LIST:
		case REPLY_ADD:
		case INFOR_GET:
			// The failure type is turned into text by CJZXUtil.getTaskFailedStr, and the same
			// counter rollback as for server failures follows.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (information == CJZXHttpInformation.GET_REPLY_LIST
					&& CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}

}
