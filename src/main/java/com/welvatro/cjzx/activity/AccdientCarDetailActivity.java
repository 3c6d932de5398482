/*
 * Shows the details of one accident car named by the "id" extra: onCreate asks the network worker
 * for the detail using the user's token, and the callBack methods handle the BADCAR_DETAIL reply.
 * On success the first returned BadCarDetail fills the text views through initData. If the detail
 * has images, they become a ViewPager of image views with one dot indicator per page, and a
 * Handler advances the pager every four seconds. Tapping the phone row reads the number back from
 * tv_phone and asks for confirmation before placing a call. The success callback, the pager
 * adapter and the page listener all share the dots array and the imgs and urlList lists.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyViewPagerAdapter1;
import com.welvatro.cjzx.model.BadCarDetail;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 功能：事故车详情
 *
 */
public class AccdientCarDetailActivity extends CJZXActivity implements ViewPager.OnPageChangeListener {
	private MainActivity activity;
	private String id;
	private ImageButton btn_left;//返回键
	private Button btn_right;//右键
	private TextView tv_title;//标题
	/**
	 * Created when the activity is constructed, so it posts the auto-paging runnable onto the
	 * thread that built the activity.
	 */
	private Handler handler = new Handler();
	private ViewPager viewPager;
	private LinearLayout dot_layout;
	private TextView tv_price,car_name,car_time,car_city,car_distance,car_part,car_price,car_output,car_price2,tv_intro,tv_pname,tv_phone;
	private LinearLayout layout_phone;
	private RelativeLayout layout_viewPager;
	private ImageView[] dots;
	private MyViewPagerAdapter1 pagerAdapter;
	private BadCarDetail carDetail;
	private String phone = "";
	private String token;
	/**
	 * imgs and urlList are parallel lists: index i holds the thumbnail view and the large-image
	 * URL of the same ImageInfo, and both are handed to the pager adapter.
	 */
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that views from activity_cardetail exist by
		// the time findViewById runs.
		setContentView(R.layout.activity_cardetail);
        super.onCreate(savedInstanceState);
		// Sends the request with id, which only getExras assigns, so getExras must have run before
		// this line.
		getNetWorker().getCarDetail(getApplicationContext().getUser_2().getToken(),id);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton)findViewById(R.id.button_title_left);
		btn_right = (Button)findViewById(R.id.button_title_right);
		tv_title = (TextView)findViewById(R.id.text_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dot_layout = (LinearLayout) findViewById(R.id.viewpager_layout);
		tv_price = (TextView)findViewById(R.id.tv_price);
		car_name = (TextView)findViewById(R.id.car_name);
		car_time = (TextView)findViewById(R.id.car_time);
		car_city = (TextView)findViewById(R.id.car_city);
		car_distance = (TextView)findViewById(R.id.car_distance);
		car_part = (TextView)findViewById(R.id.car_part);
		car_price = (TextView)findViewById(R.id.car_price);
		car_output = (TextView)findViewById(R.id.car_output);
		car_price2 = (TextView)findViewById(R.id.car_price2);
		tv_intro = (TextView)findViewById(R.id.tv_intro);
		tv_pname = (TextView)findViewById(R.id.tv_pname);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		layout_viewPager = (RelativeLayout)findViewById(R.id.layout_viewPager);
		layout_phone = (LinearLayout)findViewById(R.id.layout_phone);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title.setText("事故车");
		btn_right.setVisibility(View.INVISIBLE);
		// Needed so onPageSelected can move the highlighted dot whenever the page changes, whether
		// by swipe or by the runnable.
		viewPager.setOnPageChangeListener(this);
		
		layout_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the displayed text, which initData fills from
				// getClientmobile, so it is empty until a detail has loaded.
				phone = tv_phone.getText().toString();
				if (isNull(phone)) {
					showTextDialog("电话为空,不能拨打电话");
				}else {
					call(phone);
				}
			}
		});
	}
	/**
	 * 拨打电话
	 */
	public void call(final String phone) {
		HemaButtonDialog buttonDialog = new HemaButtonDialog(mContext);
		buttonDialog.setText("确认呼叫电话\n" + phone+"?");
		buttonDialog.setLeftButtonText("取消");
		buttonDialog.setRightButtonText("呼叫");
		buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(
				R.color.title_bg));
		buttonDialog
				.setButtonListener(new HemaButtonDialog.OnButtonListener() {

					@Override
					public void onRightButtonClick(HemaButtonDialog buttonDialog) {
						buttonDialog.cancel();
						// ACTION_CALL places the call directly instead of opening the dialer, so
						// this dialog is the only confirmation step.
						Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
		    			mContext.startActivity(it);
					}

					@Override
					public void onLeftButtonClick(HemaButtonDialog buttonDialog) {
						buttonDialog.cancel();
					}
				});
	
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch(information){
			case BADCAR_DETAIL:
				showTextDialog("获取事故车详情");
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch(information){
			case BADCAR_DETAIL:
				// Closes the progress dialog once the BADCAR_DETAIL reply arrives, whatever its
				// outcome.
				cancelProgressDialog();
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch(information){
			case BADCAR_DETAIL:
				// The server's own message is shown when it reports a failure.
				showTextDialog(baseResult.getMsg());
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
		case BADCAR_DETAIL:
			// CJZXUtil turns the failure type code into the text shown to the user.
			showTextDialog(CJZXUtil
					.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch(information){
			case BADCAR_DETAIL:
				HemaArrayResult<BadCarDetail> bResult = (HemaArrayResult<BadCarDetail>) baseResult;
				if(bResult.isSuccess()){
					// Takes only the first object and assumes the result list has at least one
					// entry; get(0) throws on an empty list.
					carDetail = bResult.getObjects().get(0);
					if(carDetail!=null){
						images = carDetail.getImgItems();
						// With no images the whole pager area is hidden, and no dots or adapter
						// are set up.
						if (images == null || images.size() == 0) {
							layout_viewPager.setVisibility(View.GONE);
						} else {
							layout_viewPager.setVisibility(View.VISIBLE);
							imgs.clear();
							// Old dot views are removed before initVPBottom adds one per image, so
							// the indicator count matches the new image count.
							dot_layout.removeAllViewsInLayout();
							getImgs(images);
							// Sized before initVPBottom, which fills every slot with a dot view.
							dots = new ImageView[images.size()];
							initVPBottom();
							// The adapter is created once with the imgs and urlList lists; later
							// replies only notify it, because those lists are refilled in place.
							if (pagerAdapter == null) {
								pagerAdapter = new MyViewPagerAdapter1(mContext, imgs, urlList);
								viewPager.setAdapter(pagerAdapter);
							} else {
								pagerAdapter.notifyDataSetChanged();
							}
							if (pagerAdapter != null) {
								handler.postDelayed(runnable, 4000);
							}
						}
					}
					// Runs even when carDetail is null; initData checks for that itself.
					initData();
				}
				break;
			default:
				break;
			
		}
	}

	private void initData() {
		if(carDetail!=null){
			// The same price fills both the header and car_price2.
			tv_price.setText("￥"+carDetail.getPrice());//价格
			car_name.setText(""+carDetail.getName());//车名
			car_time.setText(""+carDetail.getOntime());//上牌时间
			car_distance.setText(carDetail.getTotal_km() +"Km");//行驶里程
			car_city.setText(""+carDetail.getDistrict_name());//车辆所在地
			car_part.setText(""+carDetail.getBadpart());//事故部位
			car_output.setText(""+carDetail.getEngine());
			car_price.setText(""+carDetail.getOldprice());//新车指导价
			car_price2.setText(""+carDetail.getPrice());//事故价格
			tv_intro.setText(""+carDetail.getContent());//车辆简介
			tv_pname.setText(""+carDetail.getClientname());//联系人姓名
			tv_phone.setText(""+carDetail.getClientmobile());//联系人电话
		}
	}
	/**
	 * 获取图片数据
	 */
	private void getImgs(ArrayList<ImageInfo> ads) {
		for (int i = 0; i < ads.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadPic(ads.get(i).getImgurl(), iv);
			// Attaches the source ImageInfo to the view under the R.id.action_bar key, so a
			// handler can recover it from the view later.
			iv.setTag(R.id.action_bar, ads.get(i));
			imgs.add(iv);
			// The small URL goes to the view and the big URL goes to urlList at the same index.
			urlList.add(ads.get(i).getImgurlbig());
		}
	}
	/**
	 * 加载图片
	 */
	private void loadPic(String surl, ImageView imageView) {
		try {
			log_w("url-->" + surl);
			URL picUrl = new URL(surl);
			imageWorker.loadImage(new XtomImageTask(imageView, picUrl, mContext));
		} catch (MalformedURLException e) {
			// A URL that cannot be parsed shows the iv_ad drawable instead, and nothing is loaded.
			imageView.setBackgroundResource(R.drawable.iv_ad);
		}
	}
	/**
	 * 设置分页小圆点
	 */
	public void initVPBottom() {
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(15, 15));
			ip.setMargins(5, 0, 5, 0);
			dots[i].setLayoutParams(ip);
			// Page 0 starts selected, matching the pager's initial item.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
			dot_layout.addView(dots[i]);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	protected void onDestroy() {
		// Stops the self-rescheduling runnable before teardown, so it no longer touches viewPager
		// after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
   /**
	 * 每4秒自动翻到下一页，末页后回到第一页
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// With 3 pages the current item goes 0 to 1 to 2, then wraps back to 0 because 2 is
			// not below getCount() - 1 = 2.
			if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				viewPager.setCurrentItem(0);
			}
			// Reschedules unconditionally, so paging continues every 4 seconds until onDestroy
			// removes the callbacks.
			handler.postDelayed(this, 4000);
		}
	};
	/**
	 * 当前Viewpager翻页触发事件
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * 改变viewpager的当前位置设置其底部的小圆点样式
	 */
	@Override
	public void onPageSelected(int position) {
		// Exactly one dot, the one at position, gets the selected drawable; with 3 dots and
		// position 2, dots 0 and 1 become iv_dot_n.
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
		}
	}
}
