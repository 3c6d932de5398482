/*
 * Builds a store home screen. A location client, or the city picker, supplies a city, and that
 * city drives POST requests for hot shops, brand shops and the banner. The flash sale,
 * recommendations, notices and version check load without a city. Each reply with usable data is
 * parsed with Gson into a field, and a numbered message is posted to handler1, which changes views
 * on the main thread. A background loop cycles notices through the TextSwitcher, and the sale's
 * remaining seconds feed the countdown view. Click and item handlers read ids from those stored
 * models, and pull-to-refresh re-sends most requests.
 */
package com.fenretia.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.AutoScrollViewPager;
import com.example.CirclePageIndicator;
import com.example.MyGridView;
import com.example.ObservableScrollView;
import com.example.PullToRefreshView;
import com.example.SnapUpCountDownTimerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sortlistview.AllCity;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fenretia.activity.Car_accessory;
import com.fenretia.activity.Car_parts;
import com.fenretia.activity.Fuwu_tiaokuan;
import com.fenretia.activity.Good_detail;
import com.fenretia.activity.Heavy_truck;
import com.fenretia.activity.Home_search_activity;
import com.fenretia.activity.Hot_single_product;
import com.fenretia.activity.Integral2;
import com.fenretia.activity.Machine_oil;
import com.fenretia.activity.More_time_limit;
import com.fenretia.activity.SecondHand_goods;
import com.fenretia.activity.Shop_detail;
import com.fenretia.activity.Shop_help;
import com.fenretia.activity.Tyre;
import com.fenretia.activity.XSQG_good_detail;
import com.fenretia.adapter.Good_Shop_adapter;
import com.fenretia.adapter.GridAdapter;
import com.fenretia.adapter.Hot_shop_adapter;
import com.fenretia.adapter.Recommend_adapter;
import com.fenretia.model.GongGao;
import com.fenretia.model.Good_shop;
import com.fenretia.model.Hot_Shop;
import com.fenretia.model.LunBoBanner;
import com.fenretia.model.Recommend;
import com.fenretia.model.Super_shop;
import com.fenretia.model.UpdateLv;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.XianShiQiangGou;
import com.fenretia.service.UpdateService;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for refresh, clicks, scrolling and grid items, so each callback
 * tells its source apart by view id.
 */
public class HomepageFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener,
		ObservableScrollView.ScrollViewListener, AdapterView.OnItemClickListener {
	/**
	 * Scroll distance in pixels over which the top bar's background goes from partly to fully
	 * opaque (see onScrollChanged).
	 */
	private int imageHeight = 180;
	CirclePageIndicator indicator;
	PullToRefreshView mPullToRefreshView;
	private ObservableScrollView scrollview;
	TextSwitcher textSwitcher;
	GridView gridView;
	GridView star_grid;
	GridView function_Gv;
	private LinearLayout lldw;
	private LinearLayout dingbu;
	private EditText dingbu_search;
	private TextView more_time_limit;
	private MyGridView good_shop_grid;
	private MyGridView recommend;
	private PopupWindow mPopWindow;
	private SnapUpCountDownTimerView rushBuyCountDownTimerView = null;
	/**
	 * Banner image URLs, in the same order as lunbobanner's list. A new array replaces it on each
	 * banner reply, and the pager adapter reads it by page position.
	 */
	private String[] imageUrlss = null;
	AutoScrollViewPager pager;
	/**
	 * Position in stringss of the next notice to show. Message 3 advances it and wraps it to 0.
	 */
	private int index = 0;
	private boolean isRunning = true;
	/**
	 * The notice loop keeps running only while this field still refers to it. Replacing or
	 * clearing the field ends older loops. It is volatile so the loop thread sees writes made on
	 * the main thread.
	 */
	private volatile Thread noticeThread;
	private String[] stringss = null;
	/**
	 * Rows for the function grid. The keys "iv" and "tv" must match the from-keys given to the
	 * SimpleAdapter in function_setGridView.
	 */
	ArrayList<HashMap<String, Object>> aIVitem2 = new ArrayList<HashMap<String, Object>>();
	View view;
	/**
	 * Parallel to iv_function: label i goes with icon i. The order must match the position cases
	 * of the function_gv branch in onItemClick (0 to 7), and both arrays need the 8 entries that
	 * function_setData reads.
	 */
	private String[] gv_name = { "轿车配件", "车饰用品", "重气轻卡", "热门单品", "轮胎", "机油",
			"二手物品", "领积分" };
	private int[] iv_function = { R.mipmap.jiaochepeijian,
			R.mipmap.cheshiyongpin, R.mipmap.zhongqiqingka,
			R.mipmap.remendanpin, R.mipmap.luntai, R.mipmap.jiyou,
			R.mipmap.ershouwupin, R.mipmap.lingjifen };
	/**
	 * day, hour, minute and miao are split out of time1 by timeadd and passed to the countdown
	 * view by message 1.
	 */
	public int day;
	public int hour;
	public int minute;
	public int miao;
	/**
	 * Seconds left in the flash sale, parsed from the reply's result_time.
	 */
	private int time1;
	private ImageView super_img1;
	private ImageView super_img2;
	/**
	 * One Intent reused by several click paths. setClass changes only the target, so extras added
	 * earlier, such as activity_id, are still set on later launches.
	 */
	Intent intent = new Intent();
	/**
	 * Each response callback overwrites this field before it reads "status" from it.
	 */
	private JSONObject responseJson = new JSONObject();
	/**
	 * A single client serves every request in this fragment.
	 */
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Each model below is set from its response and read later by the handler and the click
	 * handlers. They stay null until that reply arrives.
	 */
	LunBoBanner lunbobanner;
	XianShiQiangGou xianshiqianggou;
	Good_shop goodShopInfo;
	public Hot_Shop hs;
	Hot_shop_adapter hotShopAdapter;
	Super_shop superShopInfo;
	Recommend recommendInfo;
	UpdateLv updateInfo;
	YWIMKit imkit = null;
	private Time time;
	private ImageView registe;
	private TextView cityTextView;
	/**
	 * Null until the first location fix or a city-picker result. It is sent as the "address" form
	 * field.
	 */
	String city;
	public LocationClient locationClient = null;
	/**
	 * Acts only on a non-null fix. It shows the fix's city, loads the three city-based sections,
	 * then stops the client.
	 */
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				city = location.getCity();
				cityTextView.setText(city);
				// A fix that carries no city falls back to a fixed default city for the requests,
				// and a toast asks for the location permission.
				if (city == null) {
					city="济南";
					Toast.makeText(getActivity(), "定位失败，请到权限管理打开定位权限", Toast.LENGTH_LONG).show();
				}
                getHot_shop(city);
				getGoodSHop(city);
				getImagUrl(city);
				// Stopping here means the hourly scan span never delivers a second fix, so
				// sections reload only on refresh or when a city is picked.
				locationClient.stop();
			}
		}

	};

	/**
	 * Sets the status bar colour again each time the fragment becomes visible, for example after
	 * returning from a detail activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
	}

	@Override
	public void onResume() {
		super.onResume();
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
	}

	/**
	 * Clearing noticeThread makes the running notice loop exit after its current sleep, so it
	 * stops posting to views that no longer exist.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		noticeThread = null;
	}

	/**
	 * initView must run first, because it assigns every view field that the listener registrations
	 * and loaders below use. All requests here are asynchronous, so this returns before any data
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.top_status));
		view = inflater
				.inflate(R.layout.homepagefragment, container, false);
		initView();

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		textSwitcher.setOnClickListener(this);
		lldw.setOnClickListener(this);
		scrollview.setScrollViewListener(this);
		dingbu_search.setOnClickListener(this);
		more_time_limit.setOnClickListener(this);
		// Focus on the search box opens the search screen, just as a click does.
		dingbu_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					intent.setClass(getActivity(),
							Home_search_activity.class);
					getActivity().startActivity(intent);
				}
			}
		});
		startLocation();
		TextSV();
		function_setData();// 功能数据
		function_setGridView();// 功能gridview
		fetchFlashSale();// 限时抢购
		getRecommend();
		getLv();
		// Giving dingbu the initial focus keeps it off dingbu_search, whose focus listener would
		// otherwise open the search screen as soon as the page shows.
		dingbu.setFocusable(true);
		dingbu.setFocusableInTouchMode(true);
		dingbu.requestFocus();
		// Starts with the soft keyboard hidden and pans the window rather than resizing it when
		// the keyboard appears.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		return view;
	}
    /**
     * Uses GPS in high-accuracy mode, bd09ll coordinates, and a scan span of 3,600,000 ms (one
     * hour). It asks for the address, so the fix can carry a city name. myListener stops the
     * client after the first fix.
     */
    private void startLocation(){
    	locationClient = new LocationClient(getActivity());
    	locationClient.registerLocationListener(myListener);
    	LocationClientOption option=new LocationClientOption();
    	option.setOpenGps(true);//gps
    	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    	option.setCoorType("bd09ll");
    	option.setScanSpan(3600000);
    	option.setIsNeedAddress(true);
    	option.setNeedDeviceDirect(true);
    	locationClient.setLocOption(option);
    	locationClient.start();
    	
    }

	/**
	 * Fetches the latest version info. Only a reply whose status is true posts message 10. A
	 * network failure or a false status is silently ignored.
	 */
	private void getLv() {
		Request request = new Request.Builder().url(Url.updatelvs).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				try {
					responseJson = new JSONObject(htmlStr);
					boolean status = responseJson.getBoolean("status");

					if (status) {
						updateInfo = gson.fromJson(htmlStr, UpdateLv.class);
						handler1.sendEmptyMessage(10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap. The user must press cancel, or
	 * press confirm, which moves on to the Wi-Fi check.
	 */
	public void createAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("新版本更新");
		builder.setMessage("1.优化界面和性能2.修复已知bug");

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Toast.makeText(getActivity(), "取消更新。",
								Toast.LENGTH_LONG).show();
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				confirmWifi();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	// 确认wifi
	public void confirmWifi() {
		if (isWiFi(getActivity())) {
			getActivity().startService(
					new Intent(getActivity(), UpdateService.class));
			Toast.makeText(getActivity(), "开始下载。", Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("是否要用流量进行下载更新");

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							Toast.makeText(getActivity(), "取消更新。",
									Toast.LENGTH_LONG).show();
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							getActivity().startService(
									new Intent(getActivity(),
											UpdateService.class));
							Toast.makeText(getActivity(), "开始下载。",
									Toast.LENGTH_LONG).show();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		}
	}

	// 判断是不是wifi
	public static boolean isWiFi(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == wifi) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs after onCreateView has returned the layout. The pager and indicator are looked up here,
	 * and message 2 or 13 later uses them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pager = (AutoScrollViewPager) view.findViewById(R.id.scroll_pager);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
		});
		pager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
			@Override
			public void onPageClick(AutoScrollViewPager autoScrollPager,
					final int position) {
				// position indexes lunbobanner's list, which has the same order as imageUrlss.
				// Type "2" opens a shop with urlid as shop_id, type "3" opens a good with urlid as
				// good_id, and any other type opens Fuwu_tiaokuan with the banner's url under
				// "flag".
				if ("2".equals(lunbobanner.getInfor().get(position).getType())) {
					Intent intent = new Intent(getActivity(),
							Shop_detail.class);
					intent.putExtra(
							"shop_id",
							lunbobanner.getInfor().get(position)
									.getUrlid());
					startActivity(intent);
				}
				else if("3".equals(lunbobanner.getInfor().get(position).getType())){
					Intent intent=new Intent(getActivity(),Good_detail.class);
					intent.putExtra("good_id", lunbobanner.getInfor().get(position).getUrlid());
					intent.putExtra("good_id2", "");
					startActivity(intent);
				}
				 else {
					Intent intent = new Intent(getActivity(),
							Fuwu_tiaokuan.class);
					intent.putExtra("flag", lunbobanner.getInfor().get(position)
							.getUrl());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Sets the same options as startLocation on an existing client, so locationClient must already
	 * be created.
	 */
	private void setLocationOption(){
	  	LocationClientOption option =new LocationClientOption();
		option.setOpenGps(true);//gps
    	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    	option.setCoorType("bd09ll");
    	option.setScanSpan(3600000);
    	option.setIsNeedAddress(true);
    	option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
	}

	// A home list that fails to load posts code 14; failures that come together show one toast.
	private void loadFailed() {
		handler1.removeMessages(14);
		handler1.sendEmptyMessageDelayed(14, 500);
	}

	/**
	 * Needs no city. A true status posts message 9. A false status or malformed JSON changes
	 * nothing on screen.
	 */
	private void getRecommend() {
		Request request = new Request.Builder().url(Url.recommend).build();
		Call call = mOkHttpClient.newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();

				try {
					responseJson = new JSONObject(htmlStr);
					boolean status = responseJson.getBoolean("status");
					if (status) {
						Gson gson = new Gson();
						recommendInfo = gson
								.fromJson(htmlStr, Recommend.class);
						handler1.sendEmptyMessage(9);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取品牌商城
	 */
	private void getGoodSHop(String str) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("address", str);
		Request request = new Request.Builder().url(Url.good_shop)
				.post(builder.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				try {
					responseJson = new JSONObject(htmlStr);
					boolean status = responseJson.getBoolean("status");

					if (status) {
						goodShopInfo = gson.fromJson(htmlStr,
								Good_shop.class);
						handler1.sendEmptyMessage(8);
					}
					else {
						handler1.sendEmptyMessage(12);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 获取超市商城
	 */
	private void getSuper_shop() {
		Request request = new Request.Builder().url(Url.Super_shop).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String htmlStr = response.body().string();
                Gson gson = new Gson();
                try {
                    responseJson = new JSONObject(htmlStr);
                    boolean status = responseJson.getBoolean("status");

                    if (status) {
                        superShopInfo = gson.fromJson(htmlStr,
                                Super_shop.class);
                        handler1.sendEmptyMessage(7);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * 获取限时抢购
	 */

	private void fetchFlashSale() {
		Request request = new Request.Builder().url(Url.xsqg).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				try {
					responseJson = new JSONObject(htmlStr);
					boolean status = responseJson.getBoolean("status");
					if (status) {
						xianshiqianggou = gson.fromJson(htmlStr,
								XianShiQiangGou.class);
						time1 = Integer.parseInt(xianshiqianggou.getInfor()
								.getResult_time().toString());
						handler1.sendEmptyMessage(5);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the city as the "address" form field. The reply decides whether the banner pager is
	 * shown or hidden.
	 */
	private void getImagUrl(String str) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("address", str);
		Request request = new Request.Builder().url(Url.banner)
				.post(builder.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();

				Gson gson = new Gson();

				// Unlike the other requests, there is no status check here. A body that is not a
				// banner list, or an empty list, hides the pager with code 13, and any other list
				// fills imageUrlss and shows the pager with code 2.
				try {
					lunbobanner = gson.fromJson(htmlStr, LunBoBanner.class);
				} catch (JsonSyntaxException e) {
					lunbobanner = null;
				}
				if (lunbobanner == null || lunbobanner.getInfor() == null
						|| lunbobanner.getInfor().size() <= 0) {
					handler1.sendEmptyMessage(13);
				}
				else {
					List<LunBoBanner.Banner> userBeanList = lunbobanner
							.getInfor();
					// A new array is built before message 2 is posted, so the adapter created by
					// that message reads a complete list.
					imageUrlss = new String[userBeanList.size()];

					for (int i = 0; i < userBeanList.size(); i++) {
						imageUrlss[i] = userBeanList.get(i).getImgurl();
					}
					handler1.sendEmptyMessage(2);
				}
				
			}

		});

	}

	// 获取公告
	private void getString() {
		Request request = new Request.Builder().url(Url.gonggao).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				GongGao gonggao;
				try {
					gonggao = gson.fromJson(htmlStr, GongGao.class);
				} catch (JsonSyntaxException e) {
					gonggao = null;
				}
				// A reply that is not a notice list leaves the notice bar empty.
				if (gonggao == null || gonggao.getInfor() == null) {
					return;
				}
				List<GongGao.GGcontent> gonggaolist = gonggao.getInfor();
				stringss = new String[gonggaolist.size()];

				for (int i = 0; i < gonggaolist.size(); i++) {
					stringss[i] = gonggaolist.get(i).getContent();
				}
				handler1.sendEmptyMessage(4);
			}
		});
	}

	/**
	 * Binds view fields from the inflated layout and registers the item listeners. The search
	 * background alpha 150 out of 255 keeps it partly see-through.
	 */
	private void initView() {
		cityTextView = (TextView) view.findViewById(R.id.dw);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		textSwitcher = (TextSwitcher) view.findViewById(R.id.horn);
		// 限时抢购
		gridView = (GridView) view.findViewById(R.id.grid_Time_Limit);
		// 热门商家
		star_grid = (GridView) view.findViewById(R.id.star_grid);
		// 功能
		function_Gv = (GridView) view.findViewById(R.id.function_gv);
		rushBuyCountDownTimerView = (SnapUpCountDownTimerView) view
				.findViewById(R.id.RushBuyCountDownTimerView);
		lldw = (LinearLayout) view.findViewById(R.id.lldw);
		dingbu = (LinearLayout) view.findViewById(R.id.dingbu);
		scrollview = (ObservableScrollView) view.findViewById(R.id.scrollview);
		dingbu_search = (EditText) view.findViewById(R.id.dingbu_search);
		more_time_limit = (TextView) view.findViewById(R.id.more_time_limit);
		dingbu_search.getBackground().setAlpha(150);
		good_shop_grid = (MyGridView) view.findViewById(R.id.gridview);
		recommend = (MyGridView) view.findViewById(R.id.recommend);
		super_img1 = (ImageView) view.findViewById(R.id.super_img1);
		super_img2 = (ImageView) view.findViewById(R.id.super_img2);
		registe = (ImageView) view.findViewById(R.id.registe);

        function_Gv.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		good_shop_grid.setOnItemClickListener(this);
		recommend.setOnItemClickListener(this);

		registe.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registe:
			// The registe icon logs into instant messaging and then opens the conversation screen.
			now_ask();
			
			break;
		case R.id.horn:
			int num;
			// index already points past the notice on display, so the one shown is index − 1. When
			// index has wrapped to 0, the one shown is the last entry. Until getString has filled
			// stringss with at least one notice, there is nothing to open.
			if (stringss == null || stringss.length == 0) {
				break;
			}
			if (index != 0) {
				num = index - 1;
			} else {
				num = stringss.length - 1;
			}
			Intent intent_t = new Intent(getActivity(), Shop_help.class);
			intent_t.putExtra("text", stringss[num]);
			startActivity(intent_t);
			break;
		case R.id.lldw:
			// Opens the city picker. onActivityResult reacts to result code 15, not to this
			// request code.
			intent.setClass(getActivity(), AllCity.class);
			startActivityForResult(intent, 15);
			break;
		case R.id.dingbu_search:
			intent.setClass(getActivity(),
					Home_search_activity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.more_time_limit:
			// Until the flash-sale response arrives there is no sale to open.
			if (xianshiqianggou == null) {
				break;
			}
			intent.putExtra("activity_id", xianshiqianggou.getInfor().getId());
			intent.setClass(getActivity(),
					More_time_limit.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;

		}

	}
	/**
	 * Gets the IM kit for User.username and logs in with the stored username and password. On
	 * success it opens the kit's conversation screen, and on error it shows the error message in a
	 * toast.
	 */
	private void now_ask(){
		imkit=YWAPI.getIMKitInstance(User.username, "YOUR_IM_APP_KEY");
		YWLoginParam loginparam=YWLoginParam.createLoginParam(User.username, User.password);
		IYWLoginService loginservice=imkit.getLoginService();
	    loginservice.login(loginparam, new IWxCallback(){
	      	@Override
	      	public void onSuccess(Object... objects) {
	      		Intent intet=imkit.getConversationActivityIntent();
	      		startActivity(intet);
	      	}

			@Override
			public void onError(int code, String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress) {
			}
			
	    });    
	}
	  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Acts only when the result code is 15, and data must then carry a "city" extra. Only the
		// city-dependent sections are reloaded, and a header refresh afterwards sends this city.
		case 15:
			city = data.getStringExtra("city");
			cityTextView.setText(city);
			getHot_shop(city);
			getGoodSHop(city);
			getImagUrl(city);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();

			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The delayed Runnable runs on the main thread's queue, so the requests are queued one
		// second after the pull gesture.
		mPullToRefreshView.postDelayed(new Runnable() {
			// This reloads the banner, flash sale, brand shops and recommendations with the
			// current city; hot shops are not reloaded. Before the first location fix there is no
			// city yet, and the fix loads the banner and brand shops itself. The refresh indicator
			// is closed right after the requests are queued, without waiting for their responses.
			@Override
			public void run() {
				if (city != null) {
					getImagUrl(city);
				}
				fetchFlashSale();
				if (city != null) {
					getGoodSHop(city);
				}
				getRecommend();
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		}, 1000);

	}

	/**
	 * All view updates from network callbacks are posted here, because OkHttp callbacks do not run
	 * on the main thread. The codes are: 1 countdown, 2 banner shown, 3 next notice, 4 start
	 * notice loop, 5 flash sale, 6 hot shops, 7 supermarket images, 8 brand shops, 9
	 * recommendations, 10 version check, 11 hide hot shops, 12 hide brand shops, 13 hide banner, 14 a
	 * list failed to load.
	 */
	Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its screen (turned or closed) is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Stopping first lets the view restart from the new values when a sale reply
				// arrives again on refresh.
				if (rushBuyCountDownTimerView != null) {
					rushBuyCountDownTimerView.stop();
				}
				// Turns a whole day into hours when the hour part is 0. For example, time1 =
				// 86,700 gives 1 day 0 h 5 min, which is shown as 0 days 24 h 5 min 0 s.
				if (day > 0 && hour == 0) {
					hour = 24;
					day = day - 1;
				}
				rushBuyCountDownTimerView.setTime(day, hour, minute, miao);
				rushBuyCountDownTimerView.start();
				break;
			// 轮播图的广告
			case 2:
				// Makes the pager visible again in case message 13 hid it, then builds a fresh
				// adapter over imageUrlss. Each page is an ImageView loaded by ImageLoader, and
				// that view is itself the page object, which is why isViewFromObject compares by
				// identity.
				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(new PagerAdapter() {

					@Override
					public int getCount() {
						return imageUrlss.length;
					}

					@Override
					public boolean isViewFromObject(View view, Object o) {
						return view == o;
					}

					@Override
					public Object instantiateItem(ViewGroup container,
							int position) {
						ImageView view = new ImageView(container.getContext());
						view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ImageLoader.getInstance().displayImage(
								imageUrlss[position], view,
								Image_loderUtil.image_loderUtil());
						container.addView(view);
						return view;
					}

					@Override
					public void destroyItem(ViewGroup container, int position,
							Object object) {
						container.removeView((View) object);
					}
				});
				indicator.setViewPager(pager);
				indicator.setSnap(true);
				pager.setScrollFactgor(5);
				// Keeps up to four pages on each side of the current one alive instead of
				// rebuilding them.
				pager.setOffscreenPageLimit(4);
				pager.startAutoScroll(2000);
				break;
			// 公告
			case 3:
				// Shows the notice at index, then advances. With 3 notices it shows 0, 1, 2, 0,
				// and so on, and index wraps to 0 right after showing entry 2.
				textSwitcher.setText(stringss[index]);
				index++;// 让数据向后移动
				if (index == stringss.length) {
					index = 0;
				}
				break;
			case 4:
				// A new notice loop is stored before it starts. Any older loop then fails its
				// noticeThread == this check and ends, so each new notice list gets one loop.
				noticeThread = new myThread();
				noticeThread.start();// 开启线程
				break;
			case 5:
				// timeadd posts message 1 only when time1 is positive, so a finished sale fills
				// the grid without starting the countdown.
				timeadd();
				setGridView();
				break;
			case 6:
				// A true status with an empty shop list leaves star_grid as it was and does not
				// build the grid.
				if (hs.getInfor() != null
						&& hs.getInfor().size() > 0) {
					setGridView1();
					star_grid.setVisibility(View.VISIBLE);
					hotShopAdapter.notifyDataSetChanged();
				}
				break;
			case 7:
                ImageLoader imageLoader1 = ImageLoader.getInstance();
                // RGB_565 uses 2 bytes per pixel instead of 4. Images are cached in memory and on
                // disk, and stub, empty and error drawables cover the loading, missing-URL and
                // failed cases.
                DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.ic_stub)
                        .showImageForEmptyUri(R.drawable.ic_empty)
                        .showImageOnFail(R.drawable.ic_error)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                // Reads entry 0 unconditionally, and reads entry 1 whenever the size is not 1, so
                // a single entry sets only super_img1.
                int size = superShopInfo.getInfor().size();
                String ss_img1 = superShopInfo.getInfor().get(0).getImgurl();
                if (size != 1) {
                    String ss_img2 = superShopInfo.getInfor().get(1)
                            .getImgurl();
                    imageLoader1.displayImage(ss_img2, super_img2, options1);
                }
                imageLoader1.displayImage(ss_img1, super_img1, options1);
                break;
			case 8:
				// Builds a new adapter for each reply and makes the grid visible again, undoing an
				// earlier message 12.
				Good_Shop_adapter gsa = new Good_Shop_adapter(getActivity(),
						goodShopInfo);
				good_shop_grid.setAdapter(gsa);
				gsa.notifyDataSetChanged();
				good_shop_grid.setVisibility(View.VISIBLE);
				break;
			case 9:
				recommend.setAdapter(new Recommend_adapter(getActivity(),
						recommendInfo));
				break;
			case 10:
				// Compares only the part before the first dot with 8. For example, "9.1" gives 9 >
				// 8 and shows the update dialog, while "8.5" gives 8, which is not greater, so no
				// dialog appears.
				String[] str1 = updateInfo.getInfor().getUpdate().split("\\.");
				String[] str2 = "8.0".split("\\.");
				int v1 = Integer.parseInt(str1[0]);
				int v2 = Integer.parseInt(str2[0]);
				if (v1 > v2) {
					createAlert();
				}
				break;
			case 11:
				star_grid.setVisibility(View.GONE);
				break;
			case 12:
				good_shop_grid.setVisibility(View.GONE);
				break;
			case 13:
				pager.setVisibility(View.GONE);
				break;
			case 14:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}

		}

	};

	/**
	 * Positions index directly into the list of the model behind each grid. Each model must have
	 * loaded, since a grid has no items before its reply arrives.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		String cit;
		switch (parent.getId()) {
		case R.id.gridview:
			Intent intent_good_shop=new Intent(getActivity(),Shop_detail.class);
			// The brand shop's keywords value is sent as shop_id.
			intent_good_shop.putExtra("shop_id", goodShopInfo.getInfor().get(position).getKeywords());
			startActivity(intent_good_shop);
			break;
		case R.id.function_gv:
			// Reads the city from the label, so it reflects the latest fix or picker choice. Only
			// the first four functions pass it on.
			cit=cityTextView.getText().toString();
			switch (position) {
			case 0:
				// 轿车配件
				Intent intent_car = new Intent(getActivity(), Car_parts.class);
				intent_car.putExtra("city", cit);
				startActivity(intent_car);
				break;
			case 1:
				// 车饰用品
				Intent intent_accessory = new Intent(getActivity(),
						Car_accessory.class);
				intent_accessory.putExtra("city", cit);
				startActivity(intent_accessory);
				break;
			case 2:
				// 重气轻卡
				Intent intent_zhongqi = new Intent(getActivity(),
						Heavy_truck.class);
				intent_zhongqi.putExtra("city", cit);
				startActivity(intent_zhongqi);
				break;
			case 3:
				// 热门单品
				Intent intent_hot_single = new Intent(getActivity(),
						Hot_single_product.class);
				intent_hot_single.putExtra("city", cit);
				startActivity(intent_hot_single);
				break;
			case 4:
				// 轮胎
				Intent intent_tyre = new Intent(getActivity(), Tyre.class);
				startActivity(intent_tyre);
				break;
			case 5:
				// 机油
				Intent intent_oil = new Intent(getActivity(), Machine_oil.class);
				startActivity(intent_oil);
				break;
			case 6:
				// 二手物品
				Intent intent_second = new Intent(getActivity(),
						SecondHand_goods.class);
				startActivity(intent_second);
				break;
			case 7:
				// 领积分
				Intent intent_Integral = new Intent(getActivity(), Integral2.class);
				startActivity(intent_Integral);
				break;

			default:
				break;
			}
			break;
		case R.id.grid_Time_Limit:
			// The item's id is sent to XSQG_good_detail under "id".
			Intent intent = new Intent(getActivity(), XSQG_good_detail.class);
			intent.putExtra("id", xianshiqianggou.getInfor().getGood_result()
					.get(position).getId());
			startActivity(intent);
			break;
		case R.id.recommend:
			// Recommended goods open with an empty good_id2, as banner goods of type "3" do.
			Intent intent_recommend=new Intent(getActivity(),Good_detail.class);
			intent_recommend.putExtra("good_id", recommendInfo.getInfor().get(position).getId());
			intent_recommend.putExtra("good_id2", "");
			startActivity(intent_recommend);
			break;

		default:
			break;

		}
	}

	/**
	 * Starts the notice request and then installs the view factory. Both run on the main thread
	 * during onCreateView, so the factory is in place before message 3 can be handled. Each made
	 * TextView is single-line, 15 sp and black. Its effective gravity is CENTER_VERTICAL, because
	 * the second assignment replaces CENTER.
	 */
	private void TextSV() {
		getString();
		textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(getActivity());
				textView.setSingleLine();
				textView.setTextSize(15);
				textView.setTextColor(Color.parseColor("#000000"));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				lp.gravity = Gravity.CENTER_VERTICAL;
				textView.setLayoutParams(lp);
				return textView;
			}
		});
	}

	/**
	 * Sends the city as the "address" form field. A true status posts message 6 to build the grid,
	 * and a false status posts message 11 to hide it.
	 */
	public void getHot_shop(String string) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("address", string);
		Request request = new Request.Builder().url(Url.hot_shop)
				.post(builder.build()).build();
		Call call = mOkHttpClient.newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				loadFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String htmlStr = response.body().string();
				Gson gson = new Gson();
				try {
					responseJson = new JSONObject(htmlStr);
					boolean status = responseJson.getBoolean("status");
					if (status) {
						hs = gson.fromJson(htmlStr,Hot_Shop.class);
						handler1.sendEmptyMessage(6);
					} else {
						handler1.sendEmptyMessage(11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 循环播放公告
	private class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Case 3 wraps index back to 0 before it can reach stringss.length. So this loop keeps
			// posting message 3 every 2000 ms, until a newer loop replaces it or the view is gone.
			while (noticeThread == this && index < stringss.length) {
				try {
					synchronized (this) {
						handler1.sendEmptyMessage(3);
						sleep(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Builds a single-row grid that scrolls sideways. For example, with 5 items at density 2, the
	 * width is 5 × 104 × 2 = 1040 px, there are 5 columns, and each column is 200 − 13 = 187 px.
	 */
	private void setGridView() {

		int size = xianshiqianggou.getInfor().getGood_result().size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) ((length) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth - 13);
		gridView.setHorizontalSpacing(0);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		GridAdapter ga = new GridAdapter(getActivity(), xianshiqianggou);
		gridView.setAdapter(ga);
	}

	/**
	 * Sizes the hot-shop row the same way with 300 dp items. For example, 3 shops at density 3
	 * give a width of 3 × 304 × 3 = 2736 px, 900 px columns and 5 px spacing. It keeps the adapter
	 * in hotShopAdapter for message 6.
	 */
	private void setGridView1() {

		int size = hs.getInfor().size();
		int length = 300;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) ((length) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		star_grid.setLayoutParams(params);
		star_grid.setColumnWidth(itemWidth);
		star_grid.setHorizontalSpacing(5);
		star_grid.setStretchMode(GridView.NO_STRETCH);
		star_grid.setNumColumns(size);
		hotShopAdapter = new Hot_shop_adapter(getActivity(),hs);
		star_grid.setAdapter (hotShopAdapter);
	}

	/**
	 * Clearing first stops a repeated call from doubling the rows. It always builds exactly 8 rows
	 * from the two parallel arrays.
	 */
	private ArrayList<HashMap<String, Object>> function_setData() {
		HashMap<String, Object> map2;
		aIVitem2.clear();
		for (int i = 0; i < 8; i++) {
			map2 = new HashMap<String, Object>();
			map2.put("iv", iv_function[i]);
			map2.put("tv", gv_name[i]);
			aIVitem2.add(map2);
		}
		return aIVitem2;
	}

	private void function_setGridView() {
		// Binds each row's "iv" icon resource to gridivv and its "tv" label to gridtvv in the
		// img_tv layout.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aIVitem2,
				R.layout.img_tv, new String[] { "iv", "tv" }, new int[] {
						R.id.gridivv, R.id.gridtvv });
		function_Gv.setAdapter(sa);
	}

	/**
	 * Splits time1 into days, hours, minutes and seconds. For example, 90,061 gives 1 day
	 * (86,400), then 3,661 left gives 1 h, then 61 left gives 1 min, with 1 s remaining. Zero or
	 * less posts nothing.
	 */
	public void timeadd() {
		if (time1 > 0) {
			// 把总秒数拆成天、时、分、秒
			day = time1 / (24 * 3600);
			hour = (time1 - day * 86400) / 3600;
			minute = (time1 - day * 24 * 3600 - hour * 3600) / 60;
			miao = time1 - day * 24 * 3600 - hour * 3600 - minute * 60;
			Log.d("计算", "" + day + "天" + hour + "小时" + minute + "分" + miao + "秒");
			handler1.sendEmptyMessage(1);
		}
	}

	/**
	 * The bar's alpha grows linearly from 150 at the top. For example, y = 18 gives 0.1 × 255 +
	 * 150 = 175. It reaches the 255 cap at about y = 75, and any y beyond imageHeight is fully
	 * opaque. The colour itself stays 59, 173, 157.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (y <= 0) {
			dingbu.setBackgroundColor(Color.argb(150, 59, 173, 157));
		} else if (y > 0 && y <= imageHeight) {
			float scale = (float) y / imageHeight;
			float alpha = (255 * scale) + 150;
			if (alpha >= 255) {
				alpha = 255;
			}
			dingbu.setBackgroundColor(Color.argb((int) alpha, 59, 173, 157));
		} else {
			dingbu.setBackgroundColor(Color.argb(255, 59, 173, 157));
		}

	}

}
