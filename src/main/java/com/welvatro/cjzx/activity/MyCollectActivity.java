/*
 * Shows two collection pages in a NoScrollViewPager, switched by a radio group. Each page's
 * parameters and a district name are handed to the pager adapter. The radio-group listener and the
 * pager listener mirror each other, so tapping a button moves the pager and a page change checks
 * the matching button. The network callbacks are empty, so this screen handles no responses
 * itself.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyCollectPagerAdapter;
import com.welvatro.cjzx.view.NoScrollViewPager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectActivity extends CJZXActivity {

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RadioGroup radioGroup;
	private NoScrollViewPager viewPager;
	private String district;// 行政区 如济南市
	private MyCollectPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collect);
		super.onCreate(savedInstanceState);
		String city = getCityName();
		String district_name = getDistrictName();
		// district is set only when both names are present. City "A" with district "B" gives "AB",
		// while city and district both "A" give just "A".
		if (!isNull(city) && !isNull(district_name)) {
			if(city.equals(district_name)){
				district = city;
			}else{
				district = city+district_name;
			}
		}
		// This covers the cases where either name is missing, since district is left null above.
		if (isNull(district)) {
			district = "济南市";// 没有默认济南
		}
		initData();
	}

	private void initData() {
		// Pager positions follow the order of getPageParams: index 0 gets the first entry and
		// index 1 the second, matching rbt0 and rbt1.
		pagerAdapter = new MyCollectPagerAdapter(this, getPageParams(), district);
		viewPager.setAdapter(pagerAdapter);
	}

	private ArrayList<MyCollectPagerAdapter.Params> getPageParams() {
		ArrayList<MyCollectPagerAdapter.Params> list = new ArrayList<>();
		// There is one Params entry per pager page. The adapter receives these strings as they
		// are.
		list.add(new MyCollectPagerAdapter.Params("5", "0"));
		list.add(new MyCollectPagerAdapter.Params("4", "0"));
		return list;
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.text_title);
		btn_right = (Button) findViewById(R.id.button_title_right);
		radioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_title.setText("收藏");
		btn_right.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new onPagerChangeListener());
		// A limit of 100 is far above the two pages, so neither page is torn down when switching
		// between them.
		viewPager.setOffscreenPageLimit(100);
		radioGroup.setOnCheckedChangeListener(new typeListener());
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

	private class typeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbt0:
				// Any checkedId other than rbt0 or rbt1 leaves the pager where it is.
				viewPager.setCurrentItem(0);
				break;
			case R.id.rbt1:
				viewPager.setCurrentItem(1);
				break;
			}
		}

	}

	private  class onPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// This keeps the checked button matching the shown page. Positions other than 0
				// and 1 are ignored.
				radioGroup.check(R.id.rbt0);
				break;
			case 1:
				radioGroup.check(R.id.rbt1);
				break;
			}

		}

	}
}
