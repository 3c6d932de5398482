/*
 * Shows a paged list of recruitment entries, requested through recruit_list with a page index
 * passed as a string. onCreate and pull-to-refresh ask for page "0", and load-more asks for the
 * page after count. The success callback reads the requested page back from the task: page "0"
 * replaces the shared recruits list, and any later page is appended. refreshList then builds the
 * adapter once over that list and only notifies it afterwards. A progress bar covers the list
 * until the first reply, and failures show a dialog with the error message.
 */
package com.welvatro.cjzx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXFragment;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.RecruitListAdapter;
import com.welvatro.cjzx.model.RecruitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 招聘列表界面
 *
 */
public class RecruitFragment extends CJZXFragment {
    private RecruitListAdapter adapter;
    private ImageButton btn_left;
    private Button btn_right;
    private TextView tv_title;
    private RefreshLoadmoreLayout layout;
    private XtomListView listView;
    /**
     * The same list instance is handed to the adapter and never reassigned. Its contents change in
     * place through clear and addAll, so notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<RecruitInfo> recruits = new ArrayList<RecruitInfo>();
    // Index of the last requested page. A first page resets it to 0 and each load-more asks for the
    // next one, so the first load-more requests page "1"; a failed load-more takes it back.
    private int count = 0;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_recruit);
        super.onCreate(savedInstanceState);
        // The adapter is still null at this point, so callBeforeDataBack shows the progress bar
        // for this first request.
        getNetWorker().recruit_list("0");
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) findViewById(R.id.button_title_left);
        btn_right = (Button) findViewById(R.id.button_title_right);
        tv_title = (TextView) findViewById(R.id.text_title);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listView = (XtomListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void setListener() {
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        tv_title.setText("招聘");
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // count is not reset here. It goes back to 0 only when a page "0" reply succeeds,
                // so a failed refresh leaves load-more continuing from the old index.
                getNetWorker().recruit_list("0");
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Example: after a first page, count is 0, so load-more sends "1", and the next
                // sends "2".
                count++;
                getNetWorker().recruit_list(count + "");
            }
        });
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case RECRUIT_LIST:
                // Hides the list until the first RECRUIT_LIST reply. callAfterDataBack shows it
                // again.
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
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case RECRUIT_LIST:
                // Undoes the hiding done in callBeforeDataBack. For later requests, both views are
                // already in this state.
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
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case RECRUIT_LIST:
                HemaPageArrayResult<RecruitInfo> zResult = (HemaPageArrayResult<RecruitInfo>) baseResult;
                ArrayList<RecruitInfo> infors = zResult.getObjects();
                // The page is taken from the request parameters rather than from count, so each
                // reply is handled by the page it asked for.
                String page = netTask.getParams().get("page");
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    count = 0;
                    recruits.clear();
                    recruits.addAll(infors);
                    CJZXApplication application = CJZXApplication.getInstance();
                    int page_size = application.getSysInitInfo().getSys_pagesize();
                    // Example: with a page size of 10, a first page of 7 items turns load-more
                    // off, and 10 items turns it on. With exactly 10, the next load-more may come
                    // back empty and hit the branch below.
                    if (infors.size() < page_size) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page turns load-more off and leaves count at that page's
                    // index. A successful refresh then resets count to 0.
                    if (infors.size() > 0) {
                        recruits.addAll(infors);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(), "已经到最后了");
                    }
                }
                // Runs for both first and later pages. The adapter is given the empty-list text on
                // every call.
                refreshList("暂时没有数据");
                break;
            default:
                break;
        }
    }

    private void refreshList(String emptyString) {
        if (adapter == null) {
            // The adapter is created only on the first successful reply. Once it exists,
            // callBeforeDataBack no longer hides the list during later requests.
            adapter = new RecruitListAdapter(this, recruits, listView);
            adapter.setEmptyString(emptyString);
            listView.setAdapter(adapter);
        } else {
            adapter.setEmptyString(emptyString);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case RECRUIT_LIST:
                // On failure a dialog is shown, and the current list is left unchanged.
                showTextDialog(baseResult.getMsg());
                // count is decremented only when listFailed returns true for this task.
                if (CJZXUtil.listFailed(layout, netTask))
                    count--;
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case RECRUIT_LIST:
                // Handles failures where no server result arrived. failedType is turned into a
                // message, and count is handled the same way as for a server failure.
                showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
                if (CJZXUtil.listFailed(layout, netTask))
                    count--;
                break;
            default:
                break;
        }
    }

}
