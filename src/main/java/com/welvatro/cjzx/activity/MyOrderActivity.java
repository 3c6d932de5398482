/*
 * Shows the user's orders as four pages in a NoScrollViewPager, each page built by
 * MyOrderPagerAdapter from one Params entry, with a RadioGroup of four tabs kept in step with the
 * current page. onCreate sets the layout, lets the base activity start up, then builds and
 * attaches the adapter. setListener wires the title bar and two listeners that mirror tab changes
 * and page changes into each other. Page position i matches tab rbt i and the i-th entry of
 * getPageParams, so all three must keep the same order.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyOrderPagerAdapter;
import com.welvatro.cjzx.adapter.MyOrderPagerAdapter.Params;
import com.welvatro.cjzx.view.NoScrollViewPager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends CJZXActivity {
    private ImageButton btn_left;
    private TextView tv_title;
    private Button btn_right;

    private RadioGroup radioGroup;
    private NoScrollViewPager viewPager;
    /**
     * Built once in initData and never replaced, so the page count stays fixed at the size of
     * getPageParams.
     */
    private MyOrderPagerAdapter pagerAdapter;
    private String shop_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData runs after it because it
        // dereferences viewPager, which only findView assigns.
        setContentView(R.layout.activity_myorder);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void getExras() {
        // getStringExtra returns null when the launching intent has no "shop_id" extra.
        shop_id = mIntent.getStringExtra("shop_id");
    }

    private void initData() {
        // One page is created per Params entry, so the ViewPager ends up with four positions, 0 to
        // 3.
        pagerAdapter = new MyOrderPagerAdapter(this, getPageParams());

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The entry at index i becomes page i, which the listeners tie to tab rbt i; adding or
     * reordering entries needs matching cases in both switch statements.
     */
    private ArrayList<Params> getPageParams() {
        ArrayList<Params> list = new ArrayList<Params>();
        list.add(new Params("0", "0"));
        list.add(new Params("2", "0"));
        list.add(new Params("3", "0"));
        list.add(new Params("5", "0"));
        return list;
    }

    @Override
    protected void findView() {
        btn_left = (ImageButton) findViewById(R.id.button_title_left);
        tv_title = (TextView) findViewById(R.id.text_title);
        btn_right = (Button) findViewById(R.id.button_title_right);
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        viewPager = (NoScrollViewPager)findViewById(R.id.viewpager);
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyOrderActivity.this.finish();
            }
        });
        tv_title.setText("我的订单");
        btn_right.setVisibility(View.GONE);

        viewPager.setOnPageChangeListener(new onPagerChangeListener());
        // With four pages, a limit of 100 keeps every page alive off screen, so switching tabs
        // never destroys and rebuilds a page.
        viewPager.setOffscreenPageLimit(100);
        // Together with the page listener this forms a two-way link: checking a tab moves the
        // pager and selecting a page checks the tab.
        radioGroup.setOnCheckedChangeListener(new TypeChangeListener());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * 页面切换监听器
     *
     */
    private class onPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 3 leave the checked tab unchanged.
            switch (position) {
                case 0:
                    radioGroup.check(R.id.rbt0);
                    break;
                case 1:
                    radioGroup.check(R.id.rbt1);
                    break;
                case 2:
                    radioGroup.check(R.id.rbt2);
                    break;
                case 3:
                    radioGroup.check(R.id.rbt3);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Tab改变监听器
     *
     */
    private class TypeChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // For example, checking rbt2 shows position 2, the page built from the third entry,
            // Params("3", "0"); other ids leave the page unchanged.
            switch (checkedId) {
                case R.id.rbt0:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.rbt1:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.rbt2:

                    viewPager.setCurrentItem(2);
                    break;
                case R.id.rbt3:
                    viewPager.setCurrentItem(3);
                    break;

                default:
                    break;
            }
        }
    }
}
