/*
 * Runs a start screen with an advert carousel, a grid of shortcut tiles and a paged seller list
 * filtered by place. The place comes from resetCity (on creation and when the city picker returns
 * OK) or from a district pick in the popup. Either path ends in resetDistrict, which stores the
 * address and requests ads and the first seller page. Replies come back through the callback
 * methods, switched on CJZXHttpInformation, which fill the carousel, the sellers list, the
 * district popup, the sign-in tile and the buy state. Each non-empty ad reply starts runnable on
 * handler, which turns the carousel every 4 seconds until onDestroy removes it.
 */
package com.welvatro.cjzx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXFragment;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.AccdientCarActivity;
import com.welvatro.cjzx.activity.BargainGoodActivity;
import com.welvatro.cjzx.activity.CityActivity;
import com.welvatro.cjzx.activity.MainActivity;
import com.welvatro.cjzx.activity.OneBuyActivity;
import com.welvatro.cjzx.activity.SearchSellerActivity;
import com.welvatro.cjzx.activity.SelectCarActivity;
import com.welvatro.cjzx.adapter.MySellerAdapter;
import com.welvatro.cjzx.adapter.MyViewPagerAdapter;
import com.welvatro.cjzx.model.Adverts;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.model.OneBuyState;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.cjzx.util.XtomListViewUtil;
import com.welvatro.cjzx.view.DistictPopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Acts as its own listener for carousel page changes, tile clicks and geocode results, so all
 * three callbacks share the fields below.
 */
public class FirstPageFragment extends CJZXFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	private MainActivity activity;
	private Button btn_location;
	private TextView tv_title;
	private ImageButton btn_search;
	/**
	 * Read once in onCreate and used only to set the sign tile's first look. The layout8 click
	 * reads the user again from the application, so it sees a flag changed by a later SIGN reply.
	 */
	private User user;
	private RefreshLoadmoreLayout layout;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	private OneBuyState buyState;

	private ViewPager viewPager;
	private LinearLayout dot_layout;
	private ImageView[] dots;// 轮播更底部的小点组
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ArrayList<String> urlList = new ArrayList<String>();
	private MyViewPagerAdapter pagerAdapter;// 轮播图的适配器
	private Handler handler = new Handler();
	private RelativeLayout layout_viewPager;
	private LinearLayout layout1, layout2, layout3, layout4, layout5,
			layout6, layout7, layout8;
	private ImageView iv_sign;
	private XtomListView listview;
	private ArrayList<SellerInfo> sellers = new ArrayList<SellerInfo>();
	/**
	 * Taken once in onCreate and sent with every seller-list request, including refresh and
	 * load-more.
	 */
	private String token;
	private LinearLayout layout_vip;// 出现没有加入特权联盟时的layout;
	private RelativeLayout layout_one;// 一元购的layout;
	private TextView tv_sign, tv_content;// 签到的textview，一元购的高亮数据

	/**
	 * Filled by resetCity. city_id also filters AREA_GET replies, and city_name is the prefix of
	 * every district address.
	 */
	private String city_name, district_name, city_id, sheng,district;
	private GeocodeSearch geocoderSearch;
	/**
	 * The last place sent to the seller list. Pull-to-refresh and load-more send it again, so both
	 * stay on the chosen place until resetDistrict changes it.
	 */
	private String address;
	private int count;// 加载更多的页码，第一页返回时归零
	private DistictPopupMenu districtpop;// 地址选择
	private String lng;
	private String lat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fragment_firstpage);
		user = CJZXApplication.getInstance().getUser_2();
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
		CJZXApplication app = activity
				.getApplicationContext();
		// The token is read from the application user, not from the user field, although both come
		// from getUser_2.
		token = app.getUser_2().getToken();
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
		// Sent once per creation. ONE_BUY_GET stores the first returned state, and until then
		// layout_one treats the offer as not open.
		getNetWorker().one_buy_get();
		// resetCity writes to btn_location and resetDistrict toggles layout and progressBar, so
		// those views must already be bound when this runs.
		resetCity();
	}

	private void resetCity() {
		// Clearing both forces the next location tap to build a new popup and fetch the areas of
		// the new city, instead of showing the old city's districts.
		districts = null;
		districtpop = null;
		sheng=getSheng();
		city_name = getCityName();
		city_id = getCityId();
		district_name=getDistrictName();
		log_w("cityinfo-->"+"sheng--"+sheng+"city--"+city_name+"qu-->"+district_name);
		
		// When the saved district equals the city (the whole-city choice in the popup), only the
		// city is shown. For example, city "A" with district "B" shows "AB", and city "A" with
		// district "A" shows "A".
		if (city_name.equals(district_name)) {
			btn_location.setText(district_name);
		} else {
			btn_location.setText(city_name + district_name);
		}
		// A province value of "无" is replaced by the city name, so the query below never sends
		// that literal as the address.
		if("无".equals(sheng)){
			sheng=city_name;
		}
		district=btn_location.getText().toString();
        // The province (or the city, per the step above) becomes the address for the first page,
        // not the label text shown on the button.
        resetDistrict(sheng,city_id);
	}

	/**
	 * resetCity passes the province (sheng), a district's pick the place picked; pull-to-refresh and
	 * load-more send the same address. The list stays hidden behind the progress
	 * bar until GET_ADS_LIST or GET_SELLER_LIST reaches callAfterDataBack, whichever comes first.
	 * The geocode query's result is not used, because onGeocodeSearched is empty.
	 */
	private void resetDistrict(String address, String city_id) {
		this.address = address;
		// The list stays hidden until callAfterDataBack sees the first ad or seller reply, so
		// stale rows never show under a new place.
		layout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		GeocodeQuery query = new GeocodeQuery(address, city_id);
		geocoderSearch.getFromLocationNameAsyn(query);
		lng = XtomSharedPreferencesUtil
				.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil
				.get(getActivity(), "lat");
		getNetWorker().get_ads_list("1", "");
		// The last argument is read back as the "page" parameter. "0" makes the reply replace the
		// list and reset count.
		getNetWorker().get_seller_list(token, "1", "0",address,"0");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Removes the pending carousel step so runnable does not fire against this fragment's
		// views after it is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refocusing the carousel container each time the fragment is shown matches what
		// refreshList does after every list update.
		if (!hidden) {
			layout_viewPager.setFocusable(true);
			layout_viewPager.setFocusableInTouchMode(true);
			layout_viewPager.requestFocus();
		}
	}

	@Override
	protected void findView() {
		btn_location = (Button) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageButton) findViewById(R.id.btn_email);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dot_layout = (LinearLayout) findViewById(R.id.viewpager_layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout7 = (LinearLayout) findViewById(R.id.layout7);
		layout8 = (LinearLayout) findViewById(R.id.layout8);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		layout_one = (RelativeLayout) findViewById(R.id.layout_one);
		tv_content = (TextView) findViewById(R.id.tv_content);
		listview = (XtomListView) findViewById(R.id.listview);
		layout_vip = (LinearLayout) findViewById(R.id.layout_vip);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);
	}

	@Override
	protected void setListener() {
		btn_location.setOnClickListener(cityclicklistener);
		// A sign flag of "0" means not yet signed today, and any other value shows the signed
		// look. SIGN replies later change both views in the same way.
		if ("0".equals(user.getSignflag())) {
			iv_sign.setImageResource(R.drawable.iv_sign_car);
			tv_sign.setText("签到");
		} else {
			iv_sign.setImageResource(R.drawable.iv_sign_car_s);
			tv_sign.setText("已签到");
		}
		btn_search.setBackgroundResource(R.drawable.iv_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, SearchSellerActivity.class);
				activity.startActivity(it);
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// count is the load-more page index. Refresh and a district's pick ask for page "0", whose
			// arrival resets it. Because it is incremented before the request, the first load-more asks for page 1.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().get_seller_list(token, "1", "0",address,"0");

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				count++;
				getNetWorker().get_seller_list(token, "1", "0",address, count + "");

			}
		});
		// 轮播广告事件
		viewPager.setOnPageChangeListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout_one.setOnClickListener(this);
	}

	private View.OnClickListener cityclicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup is built lazily and reused. resetCity clears both it and districts, so a
			// new city rebuilds both. Areas are fetched only while districts is null; AREA_GET drops
			// a reply that comes after the city changed.
			if (districtpop == null) {
				districtpop = new DistictPopupMenu(getActivity());
			}
			districtpop
					.setgridviewclick(districtclicklistener);
			districtpop.setnowlisner(nowcityclicklistener);
			districtpop.showAsDropDown(v,city_name);
			if (districts == null) {
				districtList();
			}
		}
	};
	private AdapterView.OnItemClickListener districtclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes districts directly. Entry 0 is the whole-city row with id "0"
			// that AREA_GET inserts, and only when the reply was non-empty.
			District sel_dis = districts.get(position);
			String selid = sel_dis.getId();
			// Choosing the whole city stores the city name as the district, so the next resetCity
			// sees both names equal and shows the city alone. Address "A" then covers the whole
			// city, while picking district "B" sends "AB".
			if ("0".equals(selid)) {
				district_name=city_name;
				btn_location.setText(district_name);
				saveDistrictName(district_name);
				address = district_name;
			} else {
				district_name = sel_dis.getName();
				btn_location.setText(city_name
						+ district_name);
				saveDistrictName(district_name);
				address = city_name
						+ district_name;
			}
			district=btn_location.getText().toString();
			districtpop.dimiss();
			// The city id is read fresh with getCityId rather than taken from city_id. The popup
			// is closed before the list reloads.
			resetDistrict(address,getCityId());
		}
	};

	/**
	 * A null value means the current city's areas have not been fetched yet. An empty reply is
	 * kept as an empty list, so no new fetch happens until resetCity clears it.
	 */
	private ArrayList<District> districts = null;// 区的列表
	// 区域的点击时间
	private View.OnClickListener nowcityclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(),
					CityActivity.class);
			// Request code 1 is the only code onActivityResult handles. The popup is dismissed
			// right away because returning from the picker rebuilds it.
			startActivityForResult(it, 1);
			districtpop.dimiss();
		}
	};

	private void districtList() {
		// The city id is sent as the parent id. AREA_GET compares the "parentid" parameter with
		// city_id to drop replies for an earlier city.
		getNetWorker().getArea(city_id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Whichever of the two replies arrives first reveals the list. The second one sets the
		// same state again, which has no further effect.
		case GET_ADS_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case GET_SELLER_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case AREA_GET:
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			// Drops the reply when the popup was cleared by resetCity or the city changed since
			// the request. For example, a reply for parent 10 that arrives after switching to city
			// 20 is ignored.
			if (districtpop == null || !netTask.getParams().get("parentid").equals(city_id)) {
				break;
			}
			districts = dResult.getObjects();
			if (districts != null && districts.size() > 0) {
				// 在列表最前面加入"全城"选项
				District alldis = new District("0", "全城", city_id, null,
						null, null, null, null, null);
				districts.add(0, alldis);
			}
			districtpop.setdistricts(districts);
			break;
		case GET_ADS_LIST:
			String s = netTask.getParams().get("keyid");
				HemaPageArrayResult<Adverts> aResult = (HemaPageArrayResult<Adverts>) baseResult;
				ArrayList<Adverts> ads = aResult.getObjects();
				log_w("ads-->" + ads);
				if (ads == null||ads.size()==0) {
					layout_viewPager.setVisibility(View.GONE);
				} else {
					layout_viewPager.setVisibility(View.VISIBLE);
					// Clearing imgs and the dot row before rebuilding keeps imgs, dots and ads at
					// the same length, index for index.
					imgs.clear();
					dot_layout.removeAllViewsInLayout();
					dots = new ImageView[ads.size()];
					getImgs(ads);
					initVPBottom();
					// The adapter is built once around imgs. Later replies refill that same list
					// and only ask the adapter to redraw.
					if (pagerAdapter == null) {
						pagerAdapter = new MyViewPagerAdapter(
								getActivity(), imgs, ads);
						viewPager.setAdapter(pagerAdapter);
					} else {
						pagerAdapter.notifyDataSetChanged();
					}
					if (pagerAdapter != null) {
						// Starts the 4-second auto-advance. runnable reposts itself, so the
						// carousel keeps turning after this single post.
						handler.postDelayed(runnable, 4000);
					}
				
			}
			break;
		case GET_SELLER_LIST:
			HemaPageArrayResult<SellerInfo> sResult = (HemaPageArrayResult<SellerInfo>) baseResult;
			// This local list shadows the sellers field. The field is the list the adapter shows,
			// so replies are copied into it rather than swapped in.
			ArrayList<SellerInfo> sellers = sResult.getObjects();
			log_w("seller_list-->" + sellers.toString());
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.sellers.clear();
				this.sellers.addAll(sellers);
				CJZXApplication application = CJZXApplication
						.getInstance();
				int page_size = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means there is nothing more to
				// load. With a page size of 10, 7 rows turn load-more off and 10 rows leave it on.
				if (sellers.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging and tells the user so. Any non-empty page is
				// appended, even if it is shorter than the page size.
				if (sellers.size() > 0) {
					this.sellers.addAll(sellers);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(activity, "已经到最后了");
				}
			}
			refreshList("暂时没有数据");
			break;
		case SIGN:
			if (baseResult.isSuccess()) {
				// Setting the flag on the application user makes a later layout8 tap show the
				// already-signed toast instead of signing again.
				CJZXApplication.getInstance().getUser_2()
						.setSignflag("1");
				iv_sign.setImageResource(R.drawable.iv_sign_car_s);
				tv_sign.setText("已签到");
			} else {
				iv_sign.setImageResource(R.drawable.iv_sign_car);
				tv_sign.setText("签到");
			}
			break;
		case ONE_BUY_GET:
			HemaArrayResult<OneBuyState> oResult = (HemaArrayResult<OneBuyState>) baseResult;
			// An empty array leaves buyState null, which the layout_one click treats the same as
			// an offer that is not open.
			buyState = oResult.getObjects().isEmpty() ? null : oResult.getObjects().get(0);
			if (buyState != null) {
				tv_content.setText(buyState.getName());
			}
			break;
		default:
			break;
		}
	}

	private void refreshList(String msg) {
		// The adapter is created on the first seller reply around the sellers field, which every
		// later reply mutates in place. The empty message is set again on each refresh.
		if (adapter_seller == null) {
			adapter_seller = new MySellerAdapter(this, sellers,
					getNetWorker(), listview);
			adapter_seller.setEmptyString(msg);
			listview.setAdapter(adapter_seller);
		} else {
			adapter_seller.setEmptyString(msg);
			adapter_seller.notifyDataSetChanged();
		}
		// Refocuses the carousel container after each list change, in the same way onHiddenChanged
		// does.
		layout_viewPager.setFocusable(true);
		layout_viewPager.setFocusableInTouchMode(true);
		layout_viewPager.requestFocus();
		XtomListViewUtil util = new XtomListViewUtil(); // 判断ListView的Item数量，以便放到合适的位置
		util.setListViewHeightBasedOnChilderen(listview);
	}

	private MySellerAdapter adapter_seller;

	private void getImgs(ArrayList<Adverts> ads) {
		for (int i = 0; i < ads.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each view carries its Adverts as a tag under R.id.action_bar. The large image URL is
			// collected in urlList, which is only appended to and is not cleared between replies.
			loadPic(ads.get(i).getImgurl(), iv);
			iv.setTag(R.id.action_bar, ads.get(i));
			imgs.add(iv);
			urlList.add(ads.get(i).getImgurlbig());
		}
	}

	private void loadPic(String url, ImageView imageView) {
		try {
			log_w("url-->" + url);
			// A URL that cannot be parsed skips the image load and shows a default background
			// instead, so one bad ad still keeps its slot in the carousel.
			URL picUrl = new URL(url);
			imageWorker
					.loadImage(new XtomImageTask(imageView, picUrl, getActivity()));
		} catch (MalformedURLException e) {
			imageView.setBackgroundResource(R.drawable.default_img_long);// 为了效果好看一些
		}

	};

	public void initVPBottom() {
		// Needs dots already sized to the ad count. Each dot is 15 by 15 with 5 on each side, and
		// dot 0 starts selected to match carousel page 0.
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new android.widget.RelativeLayout.LayoutParams(15, 15));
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

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_ADS_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case GET_SELLER_LIST:
			// When listFailed returns true, the load-more pre-increment is undone, so the next try
			// asks for the same page. For example, count 2 becomes 3 for the request and drops
			// back to 2 on failure.
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) // 获取数据失败时进入的方法
	{
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_ADS_LIST:
			// Ad failures only toast the failure type here. Server-side ad failures instead show
			// the server's message in a dialog.
			XtomToastUtil.showShortToast(activity, CJZXUtil.getTaskFailedStr(failedType));
			break;
		case GET_SELLER_LIST:
			if (CJZXUtil.listFailed(layout, netTask))
				count--;
			break;
		default:
			break;
		}
	}

	// 重写ViewPager的3个方法
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Exactly one dot, the one at the selected index, gets the selected image, so the dot row
		// follows both swipes and the auto-advance.
		for (int i = 0; i < dots.length; i++) {
			if (i == index) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}

		}
	}

	// 轮播器显示的广告
	private Runnable runnable = new Runnable() {

		public void run() {
			// Steps forward one page and wraps at the end. With 3 ads, page 2 goes back to 0.
			// Removing before reposting leaves only one pending step from this path.
			if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				viewPager.setCurrentItem(0);
			}
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 4000);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The four car-selection tiles and layout5 open the same screen and differ only by keyid
		// ("1" to "5").
		case R.id.layout1:// 品牌
			Intent it = new Intent(getActivity(), SelectCarActivity.class);
			it.putExtra("keyid", "1");
			activity.startActivity(it);
			break;
		case R.id.layout2:// 车型
			Intent it2 = new Intent(getActivity(), SelectCarActivity.class);
			it2.putExtra("keyid", "2");
			activity.startActivity(it2);
			break;
		case R.id.layout3:// 价格
			Intent it3 = new Intent(getActivity(), SelectCarActivity.class);
			it3.putExtra("keyid", "3");
			activity.startActivity(it3);
			break;
		case R.id.layout4:// 零售
			Intent it4 = new Intent(getActivity(), SelectCarActivity.class);
			it4.putExtra("keyid", "4");
			activity.startActivity(it4);
			break;
		case R.id.layout_one:// 一元购
			// The offer opens only when a state was loaded and its open flag is not "0". Otherwise
			// the user gets a not-open toast.
			if (buyState == null || "0".equals(buyState.getOpenflag())) {
				XtomToastUtil.showShortToast(activity, "一元购尚未开启");
			} else {
				Intent it10 = new Intent(activity, OneBuyActivity.class);
				activity.startActivity(it10);
			}
			break;
		case R.id.layout5:// 拍卖
			Intent it5 = new Intent(getActivity(), SelectCarActivity.class);
			it5.putExtra("keyid", "5");
			activity.startActivity(it5);
			break;
		case R.id.layout6:// 砍价
			Intent it6 = new Intent(getActivity(), BargainGoodActivity.class);
			activity.startActivity(it6);
			break;
		case R.id.layout7:// 事故车
			Intent it7 = new Intent(getActivity(), AccdientCarActivity.class);
			it7.putExtra("flag", "1");
			activity.startActivity(it7);
			break;
		case R.id.layout8:// 签到
			// The user is re-read here instead of using the user field, so a SIGN reply handled
			// earlier in this session counts.
			User user = CJZXApplication.getInstance().getUser_2();
			if ("0".equals(user.getSignflag())) {
				// 没有签到
				getNetWorker().sign(user.getToken());
			} else {
				// 已经签到
				XtomToastUtil.showLongToast(activity, "今日已签到");
			}
			break;

		}
	}

	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	/***
	 *  选择城市返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		// Only an OK result for request code 1 (the city picker) reloads the place. A cancel keeps
		// the current city, district and list.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				resetCity();
				// 重置城市名字
				break;
			}
		}
	}

}
