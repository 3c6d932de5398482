/*
 * Shows a points shop screen with the user's current score, an auto-rotating advert banner with
 * dot indicators, a grid of goods and three entry panels. onCreate requests the advert list and
 * the goods list. The success callback builds one ImageView and one dot per advert, and replaces
 * or appends goods in the shared goods list that backs the grid adapter. A Runnable posted on the
 * Handler moves the pager forward every four seconds, and onDestroy removes it. onPageSelected
 * reads the dots array, which initVPBottom fills.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.HotGoodGriViewAdapter;
import com.welvatro.cjzx.adapter.MyViewPagerAdapter;
import com.welvatro.cjzx.model.Adverts;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class ScoreShopActivity extends CJZXActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageButton btn_left, btn_right;
    private TextView tv_title, tv_myNum;
    private HemaGridView gridview;
    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private ViewPager viewPager;// ViewPager
    private LinearLayout dot_layout;// 加点的容器
    private ImageView[] dots;
    private MyViewPagerAdapter pagerAdapter;
    private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
    private ArrayList<String> urlList = new ArrayList<String>();
    private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
    private HotGoodGriViewAdapter gridViewadapter;
    private LinearLayout layout1, layout2, layout3;
    private Handler handler = new Handler();
    private RelativeLayout layout_viewPager;
    // ViewPager设置自动播放
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps around at the end: with 3 pages the items go 0→1→2→0.
            if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                viewPager.setCurrentItem(0);
            }
            // The runnable posts itself again, so a single post keeps the loop going. Each extra
            // postDelayed of this runnable adds another loop running alongside it.
            handler.postDelayed(this, 4000);// 每四秒发送个消息
        }
    };
    private String cityname = "", district_name = "";
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goldseller);
        super.onCreate(savedInstanceState);
        cityname = getCityName();
        district_name = getDistrictName();
        // district is set only when isNull rejects neither name. Equal names give cityname alone;
        // city "A" with district "B" gives "AB".
        if (!isNull(cityname) && !isNull(district_name)) {
            if (cityname.equals(district_name)) {
                district = cityname;
            } else {
                district = cityname + district_name;
            }
        }
        getNetWorker().get_ads_list("3", "");
        getNetWorker().get_goods_list(getApplicationContext().getUser_2().getToken(), "3", "0", "", "", "0");
        // The auto-play loop is otherwise started where the pager adapter is first created in
        // callBackForServerSuccess.
        if (pagerAdapter != null) {
            handler.postDelayed(runnable, 4000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops it from moving the pager after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) findViewById(R.id.button_title_left);
        btn_right = (ImageButton) findViewById(R.id.btn_search);
        tv_title = (TextView) findViewById(R.id.tv_title);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dot_layout = (LinearLayout) findViewById(R.id.viewpager_layout);
        gridview = (HemaGridView) findViewById(R.id.gridview);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        tv_myNum = (TextView) findViewById(R.id.tv_mynum);
        layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void onResume() {
        // The score is read again each time the activity resumes, so the value shown matches the
        // current user state rather than the value from setListener.
        tv_myNum.setText(getApplicationContext().getUser_2().getScore());
        super.onResume();
    }

    @Override
    protected void setListener() {
        tv_myNum.setText(getApplicationContext().getUser_2().getScore());
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_title.setText("积分商城");
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SearchGoodActivity.class);
                startActivity(it);
            }
        });
        viewPager.setOnPageChangeListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case GET_ADS_LIST:
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case GET_ADS_LIST:
            case GET_GOODS_LIST:
                // Whichever request finishes, the list layout is shown and the progress bar
                // hidden. Failed requests reach this too, since this case does not check the
                // outcome.
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case GET_ADS_LIST:
                HemaPageArrayResult<Adverts> aResult = (HemaPageArrayResult<Adverts>) baseResult;
                ArrayList<Adverts> ads = aResult.getObjects();
                // With no adverts the whole banner block is hidden, and the old images and dots
                // are left as they were.
                if (ads.size() == 0) {
                    layout_viewPager.setVisibility(View.GONE);
                } else {
                    layout_viewPager.setVisibility(View.VISIBLE);
                    // The banner is rebuilt from scratch: old images and dot views are dropped,
                    // and a new dots array sized to this result is filled by initVPBottom.
                    imgs.clear();
                    dot_layout.removeAllViewsInLayout();
                    dots = new ImageView[ads.size()];
                    getImgs(ads);
                    initVPBottom();
                    // The adapter is created and auto-play started only on the first non-empty
                    // result. Later results only notify the existing adapter, so the loop is never
                    // posted twice.
                    if (pagerAdapter == null) {
                        pagerAdapter = new MyViewPagerAdapter(this, imgs, ads);
                        viewPager.setAdapter(pagerAdapter);
                        handler.postDelayed(runnable, 4000);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case GET_GOODS_LIST:
                HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
                // This local list hides the goods field; this.goods below is the list the grid
                // adapter shows.
                ArrayList<GoodsInfo> goods = gResult.getObjects();
                String page = netTask.getParams().get("page");
                // Page "0" is a refresh that replaces the list; any other page is appended.
                // Load-more stays on only if the first page was full: with a page size of 10, 10
                // items enable it and 7 disable it.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    this.goods.clear();
                    this.goods.addAll(goods);
                    log_w("goods-->" + this.goods.size());
                    CJZXApplication application = CJZXApplication.getInstance();
                    int page_size = application.getSysInitInfo().getSys_pagesize();
                    if (goods.size() < page_size) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // On a later page an empty result means the end of the data, so load-more is
                    // turned off and a short toast says so.
                    if (goods.size() > 0) {
                        this.goods.addAll(goods);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(ScoreShopActivity.this, "已经到最后了");
                    }
                }
                // Runs after both branches so the grid is created or refreshed, with this text
                // shown when the list is empty.
                initData("暂时没有数据");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case GET_ADS_LIST:
                showTextDialog(baseResult.getMsg());
                break;
            case GET_GOODS_LIST:
                // For goods, listFailed is given the refresh layout and the task so it can settle
                // the refresh or load-more state before the message is shown.
                CJZXUtil.listFailed(layout, netTask);
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        CJZXHttpInformation information = ((CJZXHttpInformation) netTask.getHttpInformation());
        switch (information) {
            // Only advert requests show a message here; goods failures fall through to default.
            case GET_ADS_LIST: {
                showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
            }
            break;
            default:
                break;
        }
    }

    /**
     * The adapter is built once with the goods field and the score as it is at that moment. Later
     * calls only update the empty text and notify it, because the adapter keeps showing the same
     * goods list that the callbacks change.
     */
    private void initData(String msg) {
        if (gridViewadapter == null) {
            gridViewadapter = new HotGoodGriViewAdapter(this, getApplicationContext().getUser_2().getScore(), goods);
            gridViewadapter.setEmptyString(msg);
            gridview.setAdapter(gridViewadapter);
        } else {
            gridViewadapter.setEmptyString(msg);
            gridViewadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three panels opens its own screen, chosen by view id.
        switch (v.getId()) {
            case R.id.layout1:
                Intent it = new Intent(mContext, MyGoldActivity.class);
                startActivity(it);
                break;
            case R.id.layout2:
                Intent it1 = new Intent(mContext, MyExchangeActivity.class);
                startActivity(it1);
                break;
            case R.id.layout3:
                Intent it2 = new Intent(mContext, WebViewActivity.class);
                String sys_web_service = getApplicationContext().getSysInitInfo().getSys_web_service();
                // The help page address is the server base from the init info followed by
                // "webview/parm/score", passed on together with a title.
                String urlPath = sys_web_service + "webview/parm/score";
                it2.putExtra("urlPath", urlPath);
                it2.putExtra("title", "金币说明");
                startActivity(it2);
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot at the selected position gets the selected drawable: at position 1 of 3,
        // dots[1] is selected and dots[0] and dots[2] are normal. This needs dots to hold at least
        // as many entries as the pager has pages.
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setBackgroundResource(R.drawable.iv_dot_s);
            } else {
                dots[i].setBackgroundResource(R.drawable.iv_dot_n);
            }
        }
    }

    /**
     * Makes one center-cropped ImageView per advert, in list order, so image i lines up with dot
     * i. The advert is stored as a tag under R.id.action_bar and its big image URL is appended to
     * urlList.
     */
    private void getImgs(ArrayList<Adverts> ads) {
        for (int i = 0; i < ads.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadPic(ads.get(i).getImgurl(), iv);
            iv.setTag(R.id.action_bar, ads.get(i));
            imgs.add(iv);
            urlList.add(ads.get(i).getImgurlbig());
            // The click listener is empty, so tapping a banner image does nothing.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * Loads the image asynchronously through imageWorker.
     */
    private void loadPic(String url, ImageView imageView) {
        try {
            log_w("url-->" + url);
            URL picUrl = new URL(url);
            imageWorker.loadImage(new XtomImageTask(imageView, picUrl, this));
        } catch (MalformedURLException e) {
            imageView.setBackgroundResource(R.drawable.iv_ad);
        }
    }

    /**
     * Fills the dots array with new ImageViews and adds them to the dot container. Each dot is
     * 15×15 with 5 on the left and right. Only dot 0 starts selected, matching the pager's first
     * page.
     */
    public void initVPBottom() {
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(15, 15));
            ip.setMargins(5, 0, 5, 0);
            dots[i].setLayoutParams(ip);
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.iv_dot_s);
            } else {
                dots[i].setBackgroundResource(R.drawable.iv_dot_n);
            }
            dot_layout.addView(dots[i]);
        }
    }
}
