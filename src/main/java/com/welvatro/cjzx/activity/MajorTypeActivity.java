package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MajorTypePagerAdapter;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

/**
 * 主营和经纪服务
 */
public class MajorTypeActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;
	private MajorTypePagerAdapter pagerAdapter;
	public ArrayList<TypeInfo> types = new ArrayList<TypeInfo>();

	private String major = "";
	private String flag = "0";// 0主营1经纪
	private String service_ids = ""; // 要保存的专业范围对应的服务范围的id
	private String major_get = ""; // 要传入的专业范围字符串
	public ImageView imageview1, imageview2, imageview3, imageview4, imageview5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_major);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		pagerAdapter = new MajorTypePagerAdapter(this, getPageParams(), flag,
				major_get);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * adapter中获得集合
	 * 
	 * @return
	 */
	private ArrayList<MajorTypePagerAdapter.Params> getPageParams() {
		ArrayList<MajorTypePagerAdapter.Params> list = new ArrayList<MajorTypePagerAdapter.Params>();
		list.add(new MajorTypePagerAdapter.Params("2", "1"));
		list.add(new MajorTypePagerAdapter.Params("2", "2"));
		list.add(new MajorTypePagerAdapter.Params("2", "3"));
		list.add(new MajorTypePagerAdapter.Params("2", "4"));
		list.add(new MajorTypePagerAdapter.Params("2", "5"));
		return list;
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		imageview5 = (ImageView) findViewById(R.id.imageview5);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
		major_get = mIntent.getStringExtra("major");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("主营范围");
		btn_right.setText("保存");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMajor();
				mIntent.putExtra("major", major);
				log_w("major-->MajorTypeActivity" + major);
				mIntent.putExtra("service_ids", service_ids);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 获得major字符串和service_ids字符串
	 */
	private void getMajor() {
		major = "";
		service_ids = "";
		for (int i = 0; i < types.size(); i++) {
			if (i == (types.size() - 1)) {
				major += types.get(i).getName();
				service_ids += types.get(i).getId();
			} else {
				major += types.get(i).getName() + ",";
				service_ids += types.get(i).getId() + ",";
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
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;
			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			case 2:
				typeRadioGroup.check(R.id.rbt2);
				break;
			case 3:
				typeRadioGroup.check(R.id.rbt3);
				break;
			case 4:
				typeRadioGroup.check(R.id.rbt4);
				break;
			default:
				break;
			}
		}
	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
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
			case R.id.rbt4:
				viewPager.setCurrentItem(4);
				break;
			default:
				break;
			}
		}
	}
}
