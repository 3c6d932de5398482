/*
 * Backs a ViewPager in which each page lists the models fetched for one keytype/keyid pair, sorted
 * by pinyin, with a letter index that can be touched beside the list. instantiateItem inflates
 * each page once per Params and gives it its own net worker, listener and VisitTypeTask.
 * setPrimaryItem runs that task the first time the page becomes current, and the task sends the
 * request from the main thread. The listener's onServerSuccess sorts the result, can mark the
 * names in major as selected and copy them into the activity's types list, then fills the page's
 * ListView. Each page also owns a floating letter overlay in the window manager that appears when
 * a letter is touched and hides after a delay.
 */
package com.welvatro.cjzx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTaskExecuteListener;
import com.welvatro.cjzx.CJZXNetWorker;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MajorTypeActivity;
import com.welvatro.cjzx.model.CarPinyinComparator;
import com.welvatro.cjzx.model.CharacterParser;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.cjzx.view.LetterListView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;

public class MajorTypePagerAdapter extends PagerAdapter {
    private MajorTypeActivity mActivity;
    private ArrayList<Params> paramsList;
    /**
     * One task per page, appended in the order pages are first instantiated; setPrimaryItem looks
     * a task up by page position, so it relies on that order matching the positions.
     */
    private ArrayList<VisitTypeTask> tasks = new ArrayList<VisitTypeTask>();
    /**
     * Only the value "1" makes onServerSuccess mark the names from major as selected.
     */
    private String  flag;
    /**
     * Comma-separated model names, split by compare and matched exactly against each TypeInfo
     * name.
     */
    private String major;

    public MajorTypePagerAdapter(CJZXActivity mActivity,
                                  ArrayList<Params> paramsList, String  flag, String major) {
        super();
        // The cast requires the caller to pass a MajorTypeActivity; the adapter uses its progress
        // dialog and its types list.
        this.mActivity = (MajorTypeActivity) mActivity;
        this.paramsList = paramsList;
        this.flag = flag;
        this.major = major;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return paramsList == null ? 0 : paramsList.size();
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        Params param = paramsList.get(position);
        // An AsyncTask can be executed only once, so the flag is cleared after execute; later
        // returns to the same page keep the loaded list and send no new request.
        if (param.isFirstSetPrimary) {
        	System.out.println("gettype-->isFirstSetPrimary"+param.isFirstSetPrimary);
            VisitTypeTask task = tasks.get(position);
            task.execute();
            param.isFirstSetPrimary = false;
        }
        super.setPrimaryItem(container, position, object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	System.out.println("gettype-->instantiateItem");
        // The page view is kept on its params. If this page was made before, that view is added
        // again and no new request task is created.
        Params params = paramsList.get(position);
        View view = params.view;
        if (view == null) {
        	System.out.println("gettype-->view==null");
            view = LayoutInflater.from(mActivity).inflate(
                    R.layout.pager_item_major, null);
            params.view = view;
            // Each page gets its own net worker and listener, so a response reaches the listener
            // that holds that page's views and Params.
            CJZXNetWorker netWorker = new CJZXNetWorker(mActivity);
            netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
                    mActivity, view, params));
            VisitTypeTask task = new VisitTypeTask(params, netWorker);
             tasks.add(task);
        }
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }
    /**
     * 进行数据初始化
     */
    private class VisitTypeTask extends AsyncTask<Void, Void, Void>{
        private HemaNetWorker netWorker;
        private Params params;

        public VisitTypeTask(Params params, HemaNetWorker netWorker) {
            super();
            this.params = params;
            this.netWorker = netWorker;
        }

        @Override
        protected void onPreExecute() {
            mActivity.showProgressDialog("请稍后");
        }
        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; the task only defers the request so that it is sent from
            // onPostExecute on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActivity.cancelProgressDialog();
            // The progress dialog for the request itself is shown by the listener's onPreExecute.
            gettype(params.keytype, params.keyid);
        }
        /**
         * 获取型号列表
         * 
         * @param keytype
         * @param keyid
         */
        private void gettype(String keytype, String keyid) {
        	System.out.println("gettype-->keyid"+keyid);
            CJZXNetWorker networker = (CJZXNetWorker) netWorker;
            // Sends the stored user's token with this page's keytype and keyid; the answer arrives
            // in that page's OnTaskExecuteListener.
            networker.getType(CJZXApplication.getInstance().getUser_2()
                    .getToken(), keytype, keyid);
        }
    }
    public static class Params extends XtomObject {
        /**
         * 是否为初次设为当前页
         */
        boolean isFirstSetPrimary = true;
        String keytype;
        String keyid;
        /**
         * Set on first instantiation and kept after destroyItem, so the page is rebuilt from the
         * same view.
         */
        View view;

        public Params(String keytype, String keyid) {
            super();
            this.keytype = keytype;
            this.keyid = keyid;
        }
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own view.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; Params keeps it, so the loaded list survives and instantiateItem
        // adds it again.
        container.removeView((View) object);
    }
    
    /**
     * 型号列表请求回调，按照首字母进行排序并显示
     */
    private class OnTaskExecuteListener extends CJZXNetTaskExecuteListener {
        private Params params;
        private ListView mTypeList;// 型号列表
        private MajorTypeAdapter mTypeAdapter;// 型号列表adapter
        private LetterListView letterList;// 右侧字母表
        private TextView overlay; // 对话框首字母TextView
        private OverlayThread overlayThread; // 隐藏首字母对话框
        /**
         * Created on the thread that builds the listener, which is the one calling
         * instantiateItem, so the hide callbacks run there too.
         */
        private Handler handler;
        private WindowManager windowManager; // 设置对话框显示

        private ArrayList<TypeInfo> visitTypes;
        private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
        private CharacterParser characterParser; // 汉字转拼音

        private CarPinyinComparator pinyinComparator; // 根据拼音来排列TypeListView里面的数据类

        private ArrayList<TypeInfo> allTypes;
        private ArrayList<TypeInfo> filterDateList;
        private String locationCity;

        public OnTaskExecuteListener(Context mContext,
                                     View view, Params params) {
            super(mContext);
            System.out.println("gettype-->OnTaskExecuteListener");
            handler = new Handler();
            overlayThread = new OverlayThread();
            letterList = (LetterListView) view.findViewById(R.id.letterListView);
            mTypeList = (ListView) view.findViewById(R.id.city_list);
            letterList
                    .setOnTouchingLetterChangedListener(new LetterListViewListener());
            // Ties the overlay window to the page: a detach cancels any pending hide and removes
            // the overlay, and a later attach adds it again with the layout params it was first
            // given.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (overlay.getParent() == null) {
                        windowManager.addView(overlay, overlay.getLayoutParams());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(overlayThread);
                    if (overlay.getParent() != null) {
                        windowManager.removeViewImmediate(overlay);
                    }
                }
            });
            this.params = params;

            // Must run in the constructor, before the page view is attached, because the attach
            // listener reads overlay and windowManager.
            initOverlay();
            initViews();
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case GET_TYPE_LIST:
                    mActivity.showProgressDialog("正在获取型号列表");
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
                case GET_TYPE_LIST:
                    mActivity.cancelProgressDialog();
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
                case GET_TYPE_LIST:
                    HemaPageArrayResult<TypeInfo> dResult = (HemaPageArrayResult<TypeInfo>) baseResult;
                    // Replaces any earlier list for this page; a new adapter is built for every
                    // response.
                    allTypes = dResult.getObjects();
                    mTypeAdapter = new MajorTypeAdapter(mActivity,false);
                    System.out.println("gettype-->allTypes" + allTypes.toString());
                    // Sorting happens before compare and before the list goes to the adapter,
                    // whose letter index is read afterwards, so the positions follow the sorted
                    // order.
                    Collections.sort(allTypes, pinyinComparator);
                    if("1".equals(flag)){
                    	allTypes = compare(allTypes,params.keytype);
                    }
                    mTypeAdapter.setList(allTypes);
                    // alphaIndexer stays null until a non-null list is shown, and the letter
                    // listener checks for that.
                    if (allTypes != null) {
                        mTypeList.setAdapter(mTypeAdapter);
                        alphaIndexer = mTypeAdapter.getAlphaIndexer();
                    }
                    mTypeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
                                   HemaBaseResult baseResult) {
            CJZXHttpInformation information = (CJZXHttpInformation) netTask
                    .getHttpInformation();
            // No failure case is handled, so the page keeps its previous list or stays empty.
            switch (information) {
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
                default:
                    break;
            }
        }
     // 对所有上级传过来的型号进行标记已选择
     	private  ArrayList<TypeInfo> compare(ArrayList<TypeInfo> typesInfo,String keytype) {
     		
     		String[] majors = major.split(",");
     		int count = 0;
     		
     		// Each name is compared with every type, so a name matching two types marks both, and
     		// a name listed twice in major adds its type to the activity's types twice. Example:
     		// major "A,B" and sorted types [B, C, A] mark A and B and append A then B, following
     		// major's order, not the list order.
     		for(int i=0 ; i<majors.length; i++){
     			 for(int j=0; j<typesInfo.size(); j++){
     				 if(majors[i].equals(typesInfo.get(j).getName())){
     					 typesInfo.get(j).setSelected(true);
     					mActivity.types.add(typesInfo.get(j));
     					 count++;
     				 }
     			 }
     			
     		}

     		// Returns the same list object, now changed in place.
     		return typesInfo;
     		
     	}
        
        /*
         * 根据拼音来排列ListView里面的数据类 对ListView的listItem进行排序
         */
        @SuppressWarnings("unchecked")
        private void initViews() {
            characterParser = CharacterParser.getInstance();

            // Must exist before any response arrives, since onServerSuccess sorts with this
            // comparator.
            pinyinComparator = new CarPinyinComparator();
        }

        @SuppressLint("InflateParams")
        private void initOverlay() {
            overlay = (TextView) LayoutInflater.from(mActivity).inflate(
                    R.layout.overlay, null);
            // Starts invisible so it appears only once a letter is touched.
            overlay.setVisibility(View.INVISIBLE);
            // The flags keep the overlay window from taking touches or focus, so touches reach the
            // page below it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) mActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            // Added at construction, before the page view is attached, so the first attach
            // callback finds a parent and does not add it a second time.
            windowManager.addView(overlay, lp);
        }

        private class LetterListViewListener implements
                LetterListView.OnTouchingLetterChangedListener {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(final String s) {
                // A letter missing from the index, other than the up arrow, leaves the list where
                // it is, though the overlay still shows the letter.
                if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    log_w("=s=" + s);
                    mTypeList.setSelection(position + 2);
                } else if ("↑".equals(s)) {
                    mTypeList.setSelection(0);
                }

                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the timer on every new letter, so the
                // overlay hides 1.5 seconds after the last touch.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }

        }

        // 设置overlay不可见
        private class OverlayThread implements Runnable {

            @Override
            public void run() {
                // Posted to the handler rather than started as a thread, so it runs on the thread
                // that built the listener.
                overlay.setVisibility(View.GONE);
            }

        }

        public void itemclick(TypeInfo typeInfo) {
            // Only a null item gets a response, a short toast; any other item leaves the page
            // unchanged.
            if (typeInfo == null) {
                XtomToastUtil.showShortToast(mContext, "暂不支持此城市");
            }

        }

    }
}
