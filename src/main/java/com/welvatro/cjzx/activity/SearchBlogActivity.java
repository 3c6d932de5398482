/*
 * Searches posts by keyword and shows the results in a pull-to-refresh list. A search-button click
 * checks the typed text, stores it as the keyword, resets the page to 0 and calls
 * refreshSearchList, which sends the get_blog_list request with the user's token, the keyword and
 * the page. Pull-to-refresh sends the same request again with the page set back to 0. The shared
 * callbacks react only to GET_BLOG_LIST. The dialog and layout callbacks run around each response.
 * On success, the shown list is replaced. On failure, the refresh is marked failed and a message
 * is shown.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.BlogListAdapter;
import com.welvatro.cjzx.model.BlogInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索帖子
 */
public class SearchBlogActivity extends CJZXActivity {
	private EditText et_search;
	private Button btn_right;
    private RefreshLoadmoreLayout layout;
    private XtomListView listView;
    private BlogListAdapter adapter;
    /**
     * Backing list handed to the adapter once; the success handler refills this same object in
     * place, so the adapter never needs a new list reference.
     */
    private ArrayList<BlogInfo> blogs = new ArrayList<BlogInfo>();
    private SearchListener listener;
    /**
     * Page index sent with each request; set to 0 by a new search or a refresh, raised by one on
     * load more.
     */
    private int page;
    /**
     * Set true only by a button search, so a progress dialog appears for explicit searches while
     * pull-to-refresh relies on the layout's own indicator.
     */
    private boolean isShowProgress;
    /**
     * Last accepted search text; refresh and load more reuse it, and it stays null until the first
     * successful button search.
     */
    private String keyword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchgood);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        et_search = (EditText) findViewById(R.id.etsearch);
		btn_right = (Button) findViewById(R.id.button_title_right);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        listener = new SearchListener();
        btn_right.setText("搜索");
        btn_right.setOnClickListener(listener);
        et_search.setHint("搜索帖子内容");
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
				page = 0;
				isShowProgress = false;
				refreshSearchList();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
				// Load more is switched off at the end of setListener, so this branch runs only if
				// loadmore is enabled again.
				page++;
				isShowProgress = false;
				refreshSearchList();
			}
		});
		layout.setLoadmoreable(false);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GET_BLOG_LIST:
                if(isShowProgress){
                    showProgressDialog("请稍后");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GET_BLOG_LIST:
                // Dialog is cancelled whether or not one was shown, since this runs for every
                // GET_BLOG_LIST response.
                cancelProgressDialog();
                layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GET_BLOG_LIST: {
            	HemaPageArrayResult<BlogInfo> bResult = ((HemaPageArrayResult<BlogInfo>)baseResult);
                ArrayList<BlogInfo> blogs = bResult.getObjects();
                layout.refreshSuccess();
                // Replaces rather than appends: with 20 posts showing and a result of 5, the list
                // ends with those 5.
                this.blogs.clear();
                this.blogs.addAll(blogs);
                // Adapter is built on the first successful response and only refreshed afterwards,
                // so the list view keeps one adapter.
                if (adapter == null) {
                    adapter = new BlogListAdapter(
                            mContext, this.blogs, "SearchBlogActivity",listView);
                    adapter.setEmptyString("暂时没有数据");
                    listView.setAdapter(adapter);
                } else {
                    adapter.setEmptyString("暂时没有数据");
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GET_BLOG_LIST:
            	// Ends the pull-to-refresh state so the layout can be pulled again after a server
            	// error.
            	layout.refreshFailed();
            	showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GET_BLOG_LIST:{
                layout.refreshFailed();
                // Translates the network failure type code into a user-facing message.
                showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
            }
                break;
            default:
                break;
        }
    }
    
    private void refreshSearchList(){
    	User user = getApplicationContext().getUser_2();
    	// The page number is turned into text, e.g. page 0 is sent as "0".
    	getNetWorker().get_blog_list(user.getToken(),"1", "全部", keyword, page+"");
    }
    
    private class SearchListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String kw = et_search.getText().toString();
			// Empty input is rejected before any state changes, so the previous keyword and page
			// stay as they were.
			if(isNull(kw)){
				showTextDialog("请输入搜索条件");
				return;
			}
			// Keyword and page are set before the request so later refreshes repeat this same
			// search from its first page.
			keyword = kw;
			page = 0;
			isShowProgress = true;
			refreshSearchList();
		}
    	
    }
}
