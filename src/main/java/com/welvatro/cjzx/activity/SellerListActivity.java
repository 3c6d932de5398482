/*
 * Shows a paged list of sellers for one type and region. onCreate works out the region once and
 * asks for page "0". Pull-to-refresh also asks for page "0". Load-more bumps count and asks for
 * that page. callBackForServerSuccess checks which page came back: page "0" replaces the shared
 * sellers list, any other page appends to it. Both failure callbacks undo the count bump when
 * CJZXUtil.listFailed returns true. getImgs, initVPBottom and onPageSelected build and switch an
 * advert image strip with dot indicators; they expect dots and dot_layout to be set before they
 * run.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
import com.welvatro.cjzx.adapter.MySellerAdapter3;
import com.welvatro.cjzx.model.Adverts;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.cjzx.util.XtomListViewUtil;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商家列表页面
 */
public class SellerListActivity extends CJZXActivity implements
		ViewPager.OnPageChangeListener {
	/** 标题栏左边按钮、标题栏右边按钮、标题 */
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	/** 刷新加载控件、ListView、进度条 */
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private LinearLayout dot_layout;
	/**
	 * One indicator per advert page; onPageSelected matches the array index against the ViewPager
	 * position.
	 */
	private ImageView[] dots;
	/**
	 * getImgs fills imgs and urlList together, so index i in both refers to the same advert.
	 */
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ArrayList<String> urlList = new ArrayList<String>();
	/** ListView Adapter */
	private MySellerAdapter3 adapter_seller;
	/** 数据：商家信息 */
	private ArrayList<SellerInfo> sellers = new ArrayList<SellerInfo>();
	/**
	 * Read from the intent extra "type_id" and passed unchanged to every seller-list request.
	 */
	private String type_id;
	/** 登录用户信息 */
	private User user;
	/**
	 * Worked out once in onCreate and reused by refresh and load-more, so every page is asked for
	 * with the same region.
	 */
	private String district;
	/**
	 * Number of the last page asked for by load-more. It is reset to 0 when a page "0" result
	 * arrives and decremented after a failed load-more, so the next attempt asks for the same page
	 * again.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seller_list);
		super.onCreate(savedInstanceState);
		CJZXApplication application = CJZXApplication.getInstance();
		user = application.getUser_2();
		String sheng = getSheng();
		district = sheng;
		String city = getCityName();
		getDistrictName();
		// 省份为“无”时改用城市
		if ("无".equals(sheng) && !isNull(city)) {
			district = city;
		}
		if(isNull(district)){
			district = "山东省";
		}
		// First request always asks for page "0"; the "2" argument is the same in all three
		// requests.
		getNetWorker().get_seller_list(user.getToken(), "2", type_id, district,
				"0");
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
	protected void getExras() {
		type_id = mIntent.getStringExtra("type_id");
	}

	@Override
	protected void setListener() {
		tv_title.setText("商家");
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setVisibility(View.INVISIBLE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh leaves count alone here; it is reset to 0 when the page "0" result
				// arrives.
				getNetWorker().get_seller_list(user.getToken(), "2", type_id,
						district, "0");
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request, so the first load-more after a fresh load asks
				// for page "1".
				count++;
				getNetWorker().get_seller_list(user.getToken(), "2", type_id,
						district, count+"");
			}
		});
	}

	/**
	 * 后台请求数据时必须做的处理
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * 后台请求数据返回时必须做的处理
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_ADS_LIST:
		case GET_SELLER_LIST:
			// Runs for either request on every outcome, so the spinner is hidden even after a
			// failure.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * server成功时
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_LIST:
			HemaPageArrayResult<SellerInfo> sResult = (HemaPageArrayResult<SellerInfo>) baseResult;
			ArrayList<SellerInfo> sellers = sResult.getObjects();
			// The page parameter sent with the request tells a refresh result apart from a
			// load-more result.
			String page = netTask.getParams().get("page");
			if("0".equals(page)){
				layout.refreshSuccess();
				count = 0;
				this.sellers.clear();
				this.sellers.addAll(sellers);
				CJZXApplication application = CJZXApplication.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load. Example: page size 10
				// and 7 sellers turns load-more off.
				if (sellers.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				// An empty later page ends paging and tells the user with a toast.
				if (sellers.size() > 0) {
					this.sellers.addAll(sellers);
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后了");
				}
			}
			// Runs after both branches, so the empty-list message and the list height are
			// refreshed either way.
			initData1("暂时没有数据");
			break;
		default:
			break;
		}

	}

	private void initData1(String msg) {
		// The adapter is created once around the sellers field, so later clear and addAll calls
		// only need notifyDataSetChanged to show up.
		if (null == adapter_seller) {
			adapter_seller = new MySellerAdapter3(this, sellers, getNetWorker(),listView);
			adapter_seller.setEmptyString(msg);
			listView.setAdapter(adapter_seller);
		} else {
			adapter_seller.setEmptyString(msg);
			adapter_seller.notifyDataSetChanged();
		}
		// The list height is recomputed from its rows after every data change.
		XtomListViewUtil listViewUtil = new XtomListViewUtil();
		listViewUtil.setListViewHeightBasedOnChilderen(listView);
	}

	/**
	 * server失败时
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_ADS_LIST:
		case GET_SELLER_LIST:
			showTextDialog(baseResult.getMsg());
			// Only seller-list failures for which listFailed returns true undo the increment made
			// in onStartLoadmore.
			if (information == CJZXHttpInformation.GET_SELLER_LIST
					&& CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}

	/**
	 * 没拿到数据时
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_ADS_LIST:
		case GET_SELLER_LIST:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (information == CJZXHttpInformation.GET_SELLER_LIST
					&& CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}

	}

	/**
	 * 给iv添加对象，添加到集合中
	 */
	private void getImgs(ArrayList<Adverts> ads) {
		// Each advert gets a center-cropped ImageView tagged with its Adverts object under
		// R.id.action_bar; the click listener does nothing.
		for (int i = 0; i < ads.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadPic(ads.get(i).getImgurl(),iv);		
			iv.setTag(R.id.action_bar, ads.get(i));
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			imgs.add(iv);
			
			urlList.add(ads.get(i).getImgurlbig());
		}
	}


	/**
	 * A malformed URL is caught and the view shows the iv_ad drawable instead of a loaded image.
	 */
	private void loadPic(String url,ImageView imageView){
		URL picUrl;
		try {
			log_w("url-->"+url);
			picUrl = new URL(url);
			imageWorker.loadImage(new XtomImageTask(imageView, picUrl,
					mContext));
		} catch (MalformedURLException e) {
			imageView.setBackgroundResource(R.drawable.iv_ad);
		}
	}
	
	public void initVPBottom() {
		// Builds 15x15 px dots with 5 px side margins; dot 0 starts as the selected one.
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(15, 15));
			ip.setMargins(5, 0, 5, 0);
			dots[i].setLayoutParams(ip);
			if (0 == i) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
			dot_layout.addView(dots[i]);
		}
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// Exactly one dot, the one at position, gets the selected drawable; all others are reset.
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
		}
	}

}
