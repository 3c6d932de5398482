/*
 * Bottom sheet for picking a district through three linked lists, each filled by an area request.
 * Opening it loads the top level with parentid "0". A click in the first or second list checks
 * that row, cancels pending requests, points the shared worker's listener at the next list and
 * requests that row's children. Only a click in the third list sets currDistrict, and the ensure
 * button closes the popup and reports that choice through OnDistrictSetListener. Each list has its
 * own progress bar, which takes the list's place while its request runs.
 */
package com.welvatro.cjzx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.DistrictPopAdapter;
import com.welvatro.cjzx.model.District;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;

/**
 * 地区选择框
 */
public class DistrictBottomMenu extends XtomObject {

    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;

    /**
     * One worker serves all three lists, so which list a reply fills depends on the listener most
     * recently set on it.
     */
    private CJZXNetWorker netWorker;
    private OnDistrictSetListener onDistrictSetListener;

    private ListView listview0;
    private ProgressBar progressbar0;

    private ListView listview1;
    private ProgressBar progressbar1;

    private ListView listview2;
    private ProgressBar progressbar2;

    private Button ensureButton;

    /**
     * The context must be an Activity, because show reaches its decor view through a cast.
     */
    @SuppressWarnings("deprecation")
    public DistrictBottomMenu(Context context) {
        mContext = context;
        netWorker = new CJZXNetWorker(mContext);
        mWindow = new PopupWindow(mContext);
        mWindow.setWidth(LayoutParams.FILL_PARENT);
        mWindow.setHeight(LayoutParams.FILL_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.district_bottom, null);
        View downview = mViewGroup.findViewById(R.id.downview);
        downview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        listview0 = (ListView) mViewGroup.findViewById(R.id.listview0);
        listview0.setOnItemClickListener(new ItemClickListener0());
        progressbar0 = (ProgressBar) mViewGroup.findViewById(R.id.progressbar0);
        listview1 = (ListView) mViewGroup.findViewById(R.id.listview1);
        listview1.setOnItemClickListener(new ItemClickListener1());
        progressbar1 = (ProgressBar) mViewGroup.findViewById(R.id.progressbar1);
        listview2 = (ListView) mViewGroup.findViewById(R.id.listview2);
        listview2.setOnItemClickListener(new ItemClickListener2());
        progressbar2 = (ProgressBar) mViewGroup.findViewById(R.id.progressbar2);
        ensureButton = (Button) mViewGroup.findViewById(R.id.ensure);
        ensureButton.setOnClickListener(new EnsureListener());
        mWindow.setContentView(mViewGroup);
    }

    /**
     * 显示弹窗列表界面
     */
    public void show() {
        mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        initData();
    }

    public void showAsDropDown(View anchor) {
        mWindow.showAsDropDown(anchor);
        initData();
    }

    /**
     * The request is skipped when the first list already holds more than one row, so reopening
     * keeps the earlier data. With no adapter, or one that reports at most one row, the top level
     * is requested again with parentid "0".
     */
    private void initData() {
        ListAdapter adapter = listview0.getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(
                    mContext, listview0, progressbar0, null));
            netWorker.getArea("0");
        }
    }

    public void setondismisslisener(PopupWindow.OnDismissListener l) {
        mWindow.setOnDismissListener(l);
    }

    /**
     * 取消弹窗
     */
    public void dimiss() {
        mWindow.dismiss();
    }

    public OnDistrictSetListener getOnDistrictSetListener() {
        return onDistrictSetListener;
    }

    public void setOnDistrictSetListener(
            OnDistrictSetListener onDistrictSetListener) {
        this.onDistrictSetListener = onDistrictSetListener;
    }

    /**
     * The district chosen in the third list. It is reset to null whenever a higher level is
     * clicked, so the ensure button cannot report a choice from an older branch.
     */
    private District currDistrict;

    /**
     * First-level click: checks only this row, loads its children into the second list and clears
     * the third list, whose rows belonged to the previously chosen first-level row.
     */
    private class ItemClickListener0 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            District district = (District) parent.getItemAtPosition(position);
            DistrictPopAdapter adapter = (DistrictPopAdapter) parent.getAdapter();
            adapter.clearCheck();
            district.setChecked(true);
            adapter.notifyDataSetChanged();
            // Pending area requests are cancelled before the listener is replaced, because the
            // worker reports replies to its current listener and an older reply would otherwise
            // land in the list chosen here.
            netWorker.cancelTasks();
            netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(
                    mContext, listview1, progressbar1, district.getName()));
            netWorker.getArea(district.getId());
            listview2.setAdapter(null);
            currDistrict = null;
        }
    }

    /**
     * Second-level click: the same steps, but the children go into the third list.
     */
    private class ItemClickListener1 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            District district = (District) parent.getItemAtPosition(position);
            DistrictPopAdapter adapter = (DistrictPopAdapter) parent.getAdapter();
            adapter.clearCheck();
            district.setChecked(true);
            adapter.notifyDataSetChanged();
            netWorker.cancelTasks();
            netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(
                    mContext, listview2, progressbar2, district.getName()));
            netWorker.getArea(district.getId());
            currDistrict = null;
        }
    }

    /**
     * Third-level click only records and checks the row; no request is made.
     */
    private class ItemClickListener2 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            currDistrict = (District) parent.getItemAtPosition(position);
            DistrictPopAdapter adapter = (DistrictPopAdapter) parent.getAdapter();
            adapter.clearCheck();
            currDistrict.setChecked(true);
            adapter.notifyDataSetChanged();
        }
    }

    private class EnsureListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // If no third-level row has been picked, a toast is shown and the popup stays open.
            if (currDistrict == null) {
                XtomToastUtil.showShortToast(mContext, "请选择一个二级地区");
            } else {
                // The popup is closed before the listener runs, so a dismiss listener set through
                // setondismisslisener is called first.
                dimiss();
                if (onDistrictSetListener != null) {
                    onDistrictSetListener.onDistrictSet(currDistrict);
                }
            }
        }
    }

    /**
     * Listener bound to one list, its progress bar and the name of the row that was clicked. While
     * a request runs it hides the list, keeping its space, and shows the bar. Afterwards it
     * reverses that and installs a new adapter, on success or on failure.
     */
    private class NetTaskExecuteListener extends
            CJZXNetTaskExecuteListener {
        private ListView listView;
        private ProgressBar progressBar;
        private String parentName;

        public NetTaskExecuteListener(Context context, ListView listView,
                                      ProgressBar progressBar, String parentName) {
            super(context);
            this.listView = listView;
            this.progressBar = progressBar;
            this.parentName = parentName;
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            listView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onServerSuccess(HemaNetWorker netWorker,
                                    HemaNetTask netTask, HemaBaseResult baseResult) {
            // The parentid request parameter picks the header row. The top-level reply (parentid
            // "0") gets a row with id "-1" prepended, with a null parent name. Clicking that row
            // requests parentid "-1", whose reply gets no header. Any other parentid, say "12",
            // gets a row with id "12" that carries the clicked parent's name. The top level passes
            // one check colour value to the adapter and every lower level passes another.
            String parentid = netTask.getParams().get("parentid");
            @SuppressWarnings("unchecked")
            HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
            ArrayList<District> districts = dResult.getObjects();
            int checkColor = -1250068;
            if ("0".equals(parentid)) {
                checkColor = -1250068;
                District all = new District("-1", "全国", parentName);
                districts.add(0, all);
            } else if ("-1".equals(parentid)) {
                checkColor = -2302756;
            } else {
                checkColor = -2302756;
                District all = new District(parentid, "全部", parentName);
                districts.add(0, all);
            }
            setData(districts, checkColor, "没有地区");
        }

        /**
         * Each reply gets a fresh DistrictPopAdapter; the empty string is the text the adapter is
         * given for when it has no rows.
         */
        private void setData(ArrayList<District> districts, int checkColor, String empty) {
            DistrictPopAdapter adapter = new DistrictPopAdapter(mContext,
                    districts, checkColor);
            adapter.setEmptyString(empty);
            listView.setAdapter(adapter);
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker,
                                   HemaNetTask netTask, HemaBaseResult baseResult) {
            // On failure the list gets an adapter with no data. Its empty text is the server's
            // message, or for onExecuteFailed a text chosen from the failure type.
            setData(null, 0, baseResult.getMsg());
        }

        @Override
        public void onExecuteFailed(HemaNetWorker netWorker,
                                    HemaNetTask netTask, int failedType) {
            setData(null, 0, CJZXUtil.getEmptyStr(failedType));
        }
    }

    /**
     * Receives the third-level district confirmed with the ensure button.
     */
    public interface OnDistrictSetListener {
        public void onDistrictSet(District district);
    }

}
