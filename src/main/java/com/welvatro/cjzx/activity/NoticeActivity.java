/*
 * Shows a two-page message screen. A NoticePagerAdapter built from two fixed parameter pairs fills
 * a NoScrollViewPager, and a two-button RadioGroup is kept in step with the pager by a pair of
 * listeners. A menu button opens a list dialog, and the index of the chosen item is passed to the
 * adapter's operator method. The fields bound in findView are used by setListener and initData, so
 * those views must be bound before either runs. The network callbacks do nothing.
 */
package com.welvatro.cjzx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.NoticePagerAdapter;
import com.welvatro.cjzx.view.NoScrollViewPager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

/**
 * 我的消息页面
 */
public class NoticeActivity extends CJZXActivity {
	private TextView tv_title;
	private ImageButton btn_left,btn_more;
	private RadioGroup typeRadioGroup;
	private NoScrollViewPager viewPager;
	private NoticePagerAdapter pagerAdapter;
	/**
	 * Screen width in pixels, read before the layout is set and passed to the adapter constructor.
	 */
	private int Width;  //  获取屏幕的宽度;
	private AlertDialog.Builder build;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Width = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initData() {
		// Saves the current page before the adapter is replaced and restores it afterwards, so a
		// rebuild keeps the user on the same tab.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new NoticePagerAdapter(mContext,getPageParams(),Width);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}

	private ArrayList<NoticePagerAdapter.Params> getPageParams() {
		// List order fixes page order: the first entry backs page 0 (rbt0) and the second backs
		// page 1 (rbt1).
		ArrayList<NoticePagerAdapter.Params> list = new ArrayList<NoticePagerAdapter.Params>();
		list.add(new NoticePagerAdapter.Params("2", "2"));
		list.add(new NoticePagerAdapter.Params("1", "1"));
		return list;
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_more = (ImageButton) findViewById(R.id.btn_more);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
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
				// Every exit through the back button reports RESULT_OK to the caller.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		tv_title.setText("我的消息");
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// A limit far above the two pages keeps both pages alive while switching between them.
		viewPager.setOffscreenPageLimit(100);
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
	}
	
	private void showDialog() {
		// The builder is made once and reused, so later taps show the same item list and listener.
		if(build == null){
			build = new AlertDialog.Builder(mContext);
			build.setItems(R.array.operator, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the first two items of R.array.operator are forwarded. Any other index
					// does nothing.
					switch (which) {
						case 0:
							pagerAdapter.operator(0);
							break;
						case 1:
							pagerAdapter.operator(1);
							break;
					}
				}
			});
		}
		build.show();
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Mirrors a page change onto the radio group. Positions other than 0 and 1 leave the
			// check as it is.
			switch (arg0) {
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;
			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			}
		}
		
	}
	
	private class TypeListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The reverse of PageChangeListener: checking a button moves the pager to that
			// button's page.
			switch (checkedId) {
				case R.id.rbt0:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rbt1:
					viewPager.setCurrentItem(1);
				break;
			}
		}
		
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
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		
	}

}
