/*
 * Shows one shop's detail page for the shop_id passed in the launching intent, and lets the user
 * share it, call it, pay, chat with it and add or remove it as a favourite. onCreate reads the
 * stored credentials and calls Login. When the server accepts the login, the user fields are
 * copied into the static User and the handler is sent message 2. That message runs getShopDetail,
 * which parses the reply into sd and sends message 1, and the handler then fills the views and the
 * image carousel on the main thread. sd and focus_flag are shared between the network threads, the
 * handler and the click handlers, which read only the first entry of sd.getInfor().
 */
package com.fenretia.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.example.AutoScrollViewPager;
import com.example.CirclePageIndicator;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.adapter.Tel_listadapter;
import com.fenretia.fragment.Company_information_Fragment;
import com.fenretia.fragment.Company_zhuying2;
import com.fenretia.fragment.ThridFragment;
import com.fenretia.model.Shop_detail1;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.model.UserInfor;
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the share, consult, phone, favourite and payment views wired in
 * initView, and dispatches them by view id in onClick.
 */
public class Wel_shopdetail extends FragmentActivity implements View.OnClickListener{
	private TextView payment,clickcount,collectioncount,telphonecount,isRenzheng;
	private ImageView share,collection,back;
	private LinearLayout vip_flag,now_ask,ask_tel;
	private ScrollView sl;
	private PopupWindow mPopWindow;
	private TextView shop_name,not_addActivity;
	/**
	 * Rebuilt from the shop images on every carousel tap and handed to Pic_look as the
	 * "image_urls" extra.
	 */
	ArrayList<String> imageUrls;
	/**
	 * Assigned only in now_ask, each time the consult button is tapped.
	 */
	YWIMKit imkit = null;
	ProgressDialog pDialog;
	 private SharedPreferences sp;
	private TextView full,cut,shop_name_top;
	private LinearLayout ll_full_cut;
	/**
	 * Written on a worker thread in getShopDetail just before message 1 is sent, then read on the
	 * main thread; it stays null until the detail has loaded.
	 */
	Shop_detail1 sd;
	AutoScrollViewPager pager;
	 CirclePageIndicator indicator;
	/**
	 * One OkHttp client shared by the login, detail, call-count and favourite requests.
	 */
	OkHttpClient client = new OkHttpClient();
	/**
	 * Replaced by the parsed reply in Login and settelcount; getShopDetail and collectionShop
	 * parse into local objects instead.
	 */
	private JSONObject jo = new JSONObject();
	UserInfor userInfor;
	/**
	 * focus_flag stays "" until the detail loads. collectionShop treats any value other than "1"
	 * as not yet collected.
	 */
	String flag,focus_flag=""; //vip_flag  focus_flag 1是已收藏，0是未收藏
	String shop_id;
	/**
	 * Counts login retries after socket timeouts. It is never reset, so the retry budget covers
	 * the activity's whole life.
	 */
	int serversLoadTimes = 0;
	/**
	 * Created on the main thread during field initialisation, so its messages run on the UI
	 * thread. Message 2 (sent after login) starts the detail request, and message 1 (sent after
	 * the detail parses) renders it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the exact string "0.00" counts as no promotion. Otherwise both prices are
				// parsed as doubles and truncated to whole numbers, e.g. "100.50" shows as 100 and
				// "9.99" as 9.
				if ("0.00".equals(sd.getInfor().get(0).getIndex_price())) {
					not_addActivity.setVisibility(View.VISIBLE);
				}else {
					int fullAmount =(int) Double.parseDouble(sd.getInfor().get(0).getIndex_price());
				 int cutAmount =(int) Double.parseDouble(sd.getInfor().get(0).getEnd_price());
				 full.setText(fullAmount+"");
				 cut.setText(cutAmount+"");
				 ll_full_cut.setVisibility(View.VISIBLE);
				}
				
				 shop_name.setText(sd.getInfor().get(0).getName());
				 shop_name_top.setText(sd.getInfor().get(0).getName());
				 clickcount.setText(sd.getInfor().get(0).getClickcount());
				 collectioncount.setText(sd.getInfor().get(0).getFavcount());
				 telphonecount.setText(sd.getInfor().get(0).getTelphonecount());//获取的是被拨打
				 
				 // A vip_flag of "1" shows the certified label. Any other value, including null,
				 // shows the uncertified one.
				 flag = sd.getInfor().get(0).getVip_flag();
					 if ("1".equals(flag)) {
						 isRenzheng.setText("认证商家");
					 }else {
						 isRenzheng.setText("未认证商家");
					 }
				 
				 // Copied into a final array so the anonymous adapter below can capture it. An
				 // empty image list gives a carousel with zero pages.
				 final String imageUrlss[] = new String[sd.getInfor().get(0).getShop_img().size()];
				 for (int i = 0; i < imageUrlss.length; i++) {
					 imageUrlss[i] = sd.getInfor().get(0).getShop_img().get(i).getImg();
				}
				 pager.setAdapter(new PagerAdapter() {
						
						
				     @Override
				     public Object instantiateItem(ViewGroup container, final int position) {
				       ImageView view = new ImageView(container.getContext());
				       view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				       // Loads asynchronously through Universal Image Loader with the options from
				       // Image_loderUtil, so each page can appear before its image arrives.
				       ImageLoader.getInstance().displayImage(imageUrlss[position], view,Image_loderUtil.image_loderUtil());
				       container.addView(view);
				       return view;
				     }
				     
				     @Override
				     public void destroyItem(ViewGroup container, int position, Object object) {
				       container.removeView((View) object);
				     }
				     
				     @Override
				     public boolean isViewFromObject(View view, Object object) {
				       // instantiateItem returns the ImageView itself as the page key, so an
				       // identity comparison is enough.
				       return view == object;
				     }
				     
				     @Override
				     public int getCount() {
				       return imageUrlss.length;
				     }
				   });
				 // Bound after the adapter is set, so the indicator can read the page count.
				 indicator.setViewPager(pager);
				 indicator.setSnap(true);

				  pager.setScrollFactgor(5.0);
					   pager.setOffscreenPageLimit(4);
					   pager.startAutoScroll(2000);
					   
					   // Only the collected state changes the icon; otherwise the icon from the
					   // layout stays as it is.
					   if ("1".equals(sd.getInfor().get(0).getFocus_flag())) { //已收藏
						   collection.setImageResource(R.mipmap.colled);
					}
					   
					    // Kept so collectionShop knows whether to send the remove request or the
					    // add request.
					    focus_flag = sd.getInfor().get(0).getFocus_flag();
				 
					   // The progress dialog shown in onCreate is closed here only after a
					   // successful render; the failure paths close it through showLoadError or
					   // the detail error toast.
					   pDialog.dismiss();
				 break;
			case 2:
				getShopDetail();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. Views must be bound before showDialg and the handler touch them,
		// pDialog must exist before Login can dismiss it, and client2 must exist before onStart
		// connects it.
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.acitivity_shop_detail);
		shop_id = getIntent().getStringExtra("shop_id");
		initView();
		showDialg("拼命加载中");
		// Missing preferences give empty strings, which are still sent to the login endpoint.
		sp = getSharedPreferences("xccm",MODE_PRIVATE);
		User.password= sp.getString("password", ""); //获取密码
		User.username = sp.getString("username", "");
		Login(User.password,User.username);
		initViewPager();
		client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private ViewPager mVpBody;
	private int currIndex;
	/**
	 * Binds every view and listener. The back arrow, like the hardware back key in onKeyDown,
	 * opens MainActivity and finishes this screen instead of just popping it.
	 */
	private void initView() {
		shop_name = (TextView) findViewById(R.id.shop_name);
		clickcount = (TextView) findViewById(R.id.clickcount);
		collectioncount = (TextView) findViewById(R.id.favcount);
		telphonecount= (TextView) findViewById(R.id.telPhonecount);
		vip_flag = (LinearLayout) findViewById(R.id.vip_flag);
		sl = (ScrollView) findViewById(R.id.sl);
		now_ask = (LinearLayout) findViewById(R.id.now_ask);
		ask_tel = (LinearLayout) findViewById(R.id.ask_tel);
		payment = (TextView) findViewById(R.id.payment);
		not_addActivity = (TextView) findViewById(R.id.not_addActivity); //没举办活动时
		isRenzheng = (TextView) findViewById(R.id.isRenzheng); //是否认证
		ll_full_cut = (LinearLayout) findViewById(R.id.ll_full_cut);
		full = (TextView) findViewById(R.id.full);
		cut = (TextView) findViewById(R.id.cut);
		shop_name_top = (TextView) findViewById(R.id.shop_name_top);

		share = (ImageView) findViewById(R.id.share); //分享
		back = (ImageView) findViewById(R.id.back); //返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(Wel_shopdetail.this,MainActivity.class);
				startActivity(it);
				finish();
			}
		});
		now_ask.setOnClickListener(this);
		ask_tel.setOnClickListener(this);
		payment.setOnClickListener(this);
		share.setOnClickListener(this);
		collection = (ImageView) findViewById(R.id.collection); //收藏
		collection.setOnClickListener(this);
		
		pager = (AutoScrollViewPager) this.findViewById(R.id.scroll_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The listener is empty; registering it through the indicator keeps page changes routed
		// through CirclePageIndicator.
		ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

		};

		indicator.setOnPageChangeListener(listener);
		
		
		// Any page tap opens the full image viewer with every shop image, not only the tapped one.
		// It reads sd, which is set before the adapter exists.
		pager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
			
			@Override
			public void onPageClick(AutoScrollViewPager autoScrollPager,
					int position) {// 点击viewpager触发
				imageUrls = new ArrayList<String>();
				imageUrls.clear();
			for (int i = 0; i < sd.getInfor().get(0).getShop_img().size(); i++) {
				// Concatenating with "" turns a null image URL into the text "null".
				imageUrls.add(sd.getInfor().get(0).getShop_img().get(i).getImg()+"");
			}
			Intent intent1 = new Intent(Wel_shopdetail.this, Pic_look.class);
			intent1.putExtra("image_urls", imageUrls);
			startActivity(intent1);
			}
		});
		
	}

	ArrayList<Fragment> fragmentsList;
	List<String> titles;
	/**
	 * Builds the lower tab strip with three fragments, each given shop_id. Everything sits in one
	 * try block, so any failure is only logged and the tabs may be left partly set up.
	 */
	private void initViewPager() {
		
		
		try {

			TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
			titles = new ArrayList<String>();
			titles.add("主营");
			titles.add("企业介绍");
			titles.add("评论");
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
			mTabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.orange));

			mVpBody = (ViewPager) findViewById(R.id.vp_body);
			fragmentsList = new ArrayList<Fragment>();

			Bundle data = new Bundle();

			// The list order must match titles: main business, company introduction, then
			// comments.
			Fragment exchangeFragment = new Company_zhuying2(shop_id);
			Fragment activityFragment = new Company_information_Fragment(shop_id);
			Fragment meFragment = new ThridFragment(shop_id);
			fragmentsList.add(exchangeFragment);
			fragmentsList.add(activityFragment);
			fragmentsList.add(meFragment);

			TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentsList);
			mVpBody.setAdapter(new TabFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentsList));
			// Index 1 opens the screen on the second tab, the company introduction.
			mVpBody.setCurrentItem(1);
			mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());// 添加页卡改变监听器
			// Tab selection and pager swipes now follow each other, and the tab labels come from
			// getPageTitle.
			mTabLayout.setupWithViewPager(mVpBody);

			mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);

		} catch (Exception e) {
			Log.e("initViewPager", "initViewPager", e);
		}

	}
	

	
	/**
	 * Serves the fragments from the shared list. Only the two-argument constructor sets
	 * mFragmentsList, which getItem and getCount read, and getPageTitle reads the outer titles
	 * list, so both must be filled first.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> mFragmentsList;

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public TabFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.mFragmentsList = fragmentsList;
		}

		@Override
		public Fragment getItem(int position) {

			return mFragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentsList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

	}

	/**
	 * Records the selected page in currIndex; the scroll callbacks do nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {

			default:
				currIndex = position;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Moves the body pager to the fixed index given at construction.
	 */
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mVpBody.setCurrentItem(index);
		}
	};

	
	
	/**
	 * App Indexing 的页面浏览动作
	 */
	public Action getIndexApiAction() {
		// Describes this screen as a completed view action. onStart starts it and onStop ends it.
		Thing object = new Thing.Builder()
				.setName("Shop_detail Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}
	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop.
	 */
	private GoogleApiClient client2;

	@Override
	public void onStart() {
		super.onStart();

		client2.connect();
		AppIndex.AppIndexApi.start(client2, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		// Ends the indexing action before disconnecting, the reverse of the order used in onStart.
		AppIndex.AppIndexApi.end(client2, getIndexApiAction());
		client2.disconnect();
	}


	@Override
	public void onClick(View whichbtn) {
		// Share, phone and payment do nothing while sd is still null, that is, before the detail
		// has loaded.
		switch (whichbtn.getId()) {
		case R.id.share:
			if (sd == null) break;
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(sd.getInfor().get(0).getName());// 标题
			oks.setText(sd.getInfor().get(0).getContent()); // 内容
			// The shared link is the shop's web information page, with shop_id as the query
			// parameter.
			String url = "http://203.0.113.10/company/information.html?shop_id=" + shop_id;
			oks.setUrl(url);
			// A null or empty shop image falls back to a fixed default image.
			if(sd.getInfor().get(0).getImgurl()!=null&&sd.getInfor().get(0).getImgurl().length()>0){
				oks.setImageUrl(sd.getInfor().get(0).getImgurl());
			}else{
				oks.setImageUrl("http://img.example/shop_default.jpg");
			}
			oks.show(this);
			break;
		case R.id.now_ask:
			//咨询
			now_ask();
			break;
		case R.id.ask_tel:
			if (sd == null) break;
			select_tel();
			break;
		case R.id.collection:
			collectionShop();
			break;

		case R.id.payment: //埋单
			if (sd == null) break;
			Intent paymen = new Intent(Wel_shopdetail.this,Payment.class);
			// The payment screen receives the shop's client id under the key "id".
			paymen.putExtra("id", sd.getInfor().get(0).getClient_id());
			startActivity(paymen);
			break;
		case R.id.cancle:
			mPopWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 	//咨询
	 */
	private void now_ask(){
		
  	  // Logs into the IM kit with the stored username and password. On success it opens a chat
  	  // with the shop owner's username taken from sd; on failure it toasts the error text from the
  	  // kit.
  	  imkit = (YWIMKit) YWAPI.getIMKitInstance(User.username, "YOUR_APP_KEY");
  		 YWLoginParam loginparam = YWLoginParam.createLoginParam(User.username, User.password);//用户名和登录密码
  		 final IYWLoginService loginservice = imkit.getLoginService();
  		 loginservice.login(loginparam, new IWxCallback(){
  		 @Override
  		 public void onSuccess(Object... arg0) {
  		    	 Intent intent = imkit.getChattingActivityIntent(sd.getInfor().get(0).getUsername());
  		      		
  		      		startActivity(intent);
  		 }
  		 @Override
  		 public void onError(int errCode, String err) {
  		    		 Toast.makeText(Wel_shopdetail.this, err, Toast.LENGTH_SHORT).show();
  		 } 
  		 @Override
  		 public void onProgress(int progress) {
  		 }
  		 });
  		 
	}
	
	
	
	/**
	 * 登录获取其他信息
	 */
	private void Login(final String password,final String num) {
		// Checks connectivity first. When offline, the dialog is closed and only a toast is shown,
		// so the shop detail is never requested.
		boolean isNet = InternetUtil.isNetworkConnected(Wel_shopdetail.this);
		if (isNet) {
			// 发起请求
			RequestBody formBody = new FormEncodingBuilder()
					.add("username", num).add("password", password)
					.add("type", "2").build();
		
			Request request = new Request.Builder().url(Url.login)
					.post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						// enqueue already runs the call asynchronously; the surrounding thread
						// only submits it.
						client.newCall(request).enqueue(new com.squareup.okhttp.Callback(){

							@Override
							public void onFailure(Request request,
									IOException e) {
								// 超时最多重试5次，其他失败提示加载失败
								if(e instanceof java.net.SocketTimeoutException&&serversLoadTimes < 5){
									serversLoadTimes++;
									client.newCall(request).enqueue(this);
								}else{
									e.printStackTrace();
									showLoadError();
								}


							}

							@Override
							public void onResponse(Response response)
									throws IOException {
								// The body can be read only once, so it is kept for both the
								// JSONObject check and the Gson parse.
								final String msg = response.body().string();
								try {
									jo = new JSONObject(msg);
									// A missing or non-boolean "status" throws JSONException,
									// which ends in showLoadError.
									if (jo.getBoolean("status")) {
										Gson gson = new Gson();
										userInfor = gson.fromJson(msg,UserInfor.class);
										// Every field comes from the first userinfo entry, and
										// User.username is overwritten here before getShopDetail
										// sends it.
										User.setId(userInfor.getInfor().getUserinfo().get(0).getId());
										User.setUsername(userInfor.getInfor().getUserinfo().get(0).getUsername());
										User.setEmile(userInfor.getInfor().getUserinfo().get(0).getEmile());
										User.setPassword(userInfor.getInfor().getUserinfo().get(0).getPassword());
										User.setNickname(userInfor.getInfor().getUserinfo().get(0).getNickname());
										User.setCharindex(userInfor.getInfor().getUserinfo().get(0).getCharindex());
										User.setMobile(userInfor.getInfor().getUserinfo().get(0).getMobile());
										User.setAvatar(userInfor.getInfor().getUserinfo().get(0).getAvatar());
										User.setAvatarbig(userInfor.getInfor().getUserinfo().get(0).getAvatarbig());
										User.setBackimg(userInfor.getInfor().getUserinfo().get(0).getBackimg());
										User.setDistrict_name(userInfor.getInfor().getUserinfo().get(0).getDistrict_name());
										User.setOnlineflag(userInfor.getInfor().getUserinfo().get(0).getOnlineflag());
										User.setValidflag(userInfor.getInfor().getUserinfo().get(0).getValidflag());
										User.setVestflag(userInfor.getInfor().getUserinfo().get(0).getVestflag());
										User.setScore(userInfor.getInfor().getUserinfo().get(0).getScore());
										User.setScoreremove(userInfor.getInfor().getUserinfo().get(0).getScoreremove());
										User.setScoreadd(userInfor.getInfor().getUserinfo().get(0).getScoreadd());
										User.setCallScoreToday(userInfor.getInfor().getUserinfo().get(0).getCallScoreToday());
										User.setFeeaccount(userInfor.getInfor().getUserinfo().get(0).getFeeaccount());
										User.setLat(userInfor.getInfor().getUserinfo().get(0).getLat());
										User.setLng(userInfor.getInfor().getUserinfo().get(0).getLng());
										User.setDeviceid(userInfor.getInfor().getUserinfo().get(0).getDeviceid());
										User.setChannelid(userInfor.getInfor().getUserinfo().get(0).getChannelid());
										User.setLastloginversion(userInfor.getInfor().getUserinfo().get(0).getLastloginversion());
										User.setContent(userInfor.getInfor().getUserinfo().get(0).getContent());
										User.setLastlogintime(userInfor.getInfor().getUserinfo().get(0).getLastlogintime());
										User.setRegdate(userInfor.getInfor().getUserinfo().get(0).getRegdate());
										User.setMerchantflag(userInfor.getInfor().getUserinfo().get(0).getMerchantflag());
										User.setShop_id(userInfor.getInfor().getUserinfo().get(0).getShop_id());
										User.setDelflag(userInfor.getInfor().getUserinfo().get(0).getDelflag());
										User.setBankuser(userInfor.getInfor().getUserinfo().get(0).getBankuser());
										User.setBankname(userInfor.getInfor().getUserinfo().get(0).getBankname());
										User.setBankcard(userInfor.getInfor().getUserinfo().get(0).getBankcard());
										User.setBankaddress(userInfor.getInfor().getUserinfo().get(0).getBankaddress());
										User.setBlogunreadcount(userInfor.getInfor().getUserinfo().get(0).getBlogunreadcount());
										// Concatenating with "" stores a null flag as the text
										// "null".
										User.setScore_flag(userInfor.getInfor().getUserinfo().get(0).getScore_flag() +"");
										// Hands off to the main-thread handler, which starts the
										// shop detail request.
										handler.sendEmptyMessage(2);
									} else {
										// A rejected login sends the user to the login screen and
										// closes this one.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Intent it1 = new Intent(Wel_shopdetail.this,
														LoginActivity.class);
												startActivity(it1);
												finish();
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showLoadError();
								}

							}});
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}).start();
		} else {
			pDialog.dismiss();
			Toast.makeText(Wel_shopdetail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 *
	 * 获取商家详情
	 */
	private void getShopDetail() {
		// Runs a blocking call on its own thread. A non-2xx reply closes the body and throws an
		// IOException, which leads to showLoadError.
		boolean isNet = InternetUtil.isNetworkConnected(Wel_shopdetail.this);
		if (isNet) {
			// 发起请求
			RequestBody formBody = new FormEncodingBuilder()
					.add("shop_id", shop_id).add("username", User.username)
					.build();
			Request request = new Request.Builder().url(Url.shop_detail1)
					.post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String msg = response.body().string();
						try {
							// A local object, so the error toast below reads this reply and not
							// the shared field.
							final JSONObject jo = new JSONObject(msg);
							if (jo.getBoolean("status")) {
								Gson gson = new Gson();
								// Gson maps the whole reply onto Shop_detail1; message 1 then
								// renders it on the main thread.
								sd = gson.fromJson(msg, Shop_detail1.class);
								handler.sendEmptyMessage(1);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											pDialog.dismiss();
											Toast.makeText(Wel_shopdetail.this,
													jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							}
						} catch (JSONException e) {
							// A malformed body is only printed.
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
						showLoadError();
					}
				}
			}).start();
		} else {
			// This path does not dismiss the progress dialog; only the message is shown.
			Toast.makeText(Wel_shopdetail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 电话列表
	 */
	private void select_tel(){
		
		// Gathers up to six numbers in their field order, skipping null and empty ones; e.g.
		// t1="123", t2="", t3=null and t4="456" give ["123", "456"].
		ArrayList<String> tel_list = new ArrayList<String>();
		
		String t1 = sd.getInfor().get(0).getTelphone1();
		String t2 = sd.getInfor().get(0).getTelphone2();
		String t3 = sd.getInfor().get(0).getTelphone3();
		String t4 = sd.getInfor().get(0).getTelphone4();
		String t5 = sd.getInfor().get(0).getTelphone5();
		String t6 = sd.getInfor().get(0).getTelphone6();
		if (t1!=null) {
			if (!t1.equals("")) {
			tel_list.add(t1);
			}
		}
		if (t2!=null) {
			if (!t2.equals("")) {
				tel_list.add(t2);
				}
		}
		if (t3!=null) {
			if (!t3.equals("")) {
				tel_list.add(t3);
				}
		}
		if (t4!=null) {
			if (!t4.equals("")) {
				tel_list.add(t4);
				}
		}
		if (t5!=null) {
			if (!t5.equals("")) {
				tel_list.add(t5);
				}
		}
		if (t6!=null) {
			if (!t6.equals("")) {
				tel_list.add(t6);
				}
		}
		
		final Dialog dialog = new Dialog(Wel_shopdetail.this);
		dialog.setTitle("请选择电话号");
		View v = LayoutInflater.from(Wel_shopdetail.this).inflate(R.layout.tei_list, null);
		ListView lv = (ListView) v.findViewById(R.id.tel_list_lv);
		Tel_listadapter tl = new Tel_listadapter(Wel_shopdetail.this,tel_list);
		lv.setAdapter(tl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long l) {
				// Without CALL_PHONE, a tap only requests the permission with request code 1 and
				// places no call; a later tap after the permission is granted dials.
				if (ContextCompat.checkSelfPermission(Wel_shopdetail.this,
						Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Wel_shopdetail.this,
							new String[]{Manifest.permission.CALL_PHONE}, 1);
				} else {
					// The call count is reported before dialling and runs independently of the
					// call.
					settelcount();
					Intent intent = new Intent(Intent.ACTION_CALL);
					// The tapped position i is used directly as the index into tel_list.
					Uri data = Uri.parse("tel:" + tel_list.get(i));
					intent.setData(data);
					if (ActivityCompat.checkSelfPermission(Wel_shopdetail.this,
							Manifest.permission.CALL_PHONE)
							== PackageManager.PERMISSION_GRANTED) {
						startActivity(intent);
					}
				}
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}
	
	/**
	 *	 拨打电话后上报拨打次数
	 */
	private void settelcount() {
		// Reports one call to the server using the username stored in preferences. The reply is
		// only parsed into the jo field and nothing on screen changes; errors are printed.
		boolean isNet = InternetUtil.isNetworkConnected(Wel_shopdetail.this);
		if (isNet) {
			sp = getSharedPreferences("xccm", MODE_PRIVATE);
			String sp_username = sp.getString("username", "");
			// 发起请求
			RequestBody formBody = new FormEncodingBuilder()
					.add("shop_id", shop_id).add("username", sp_username)
					.build();
			Request request = new Request.Builder().url(Url.phone_num)
					.post(formBody).build();
			new Thread(new Runnable() {
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("Unexpected code " + response);
						}
						final String msg = response.body().string();
						try {
							jo = new JSONObject(msg);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Wel_shopdetail.this, "网络无连接", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	
	/**
	 * 收藏店铺
	 */
	private void collectionShop() {
		boolean isNet = InternetUtil.isNetworkConnected(Wel_shopdetail.this);
		
		// The icon and flag change only after the server confirms. Until then, further taps send
		// the same request again.
		if ("1".equals(focus_flag)) { //已收藏
			if (isNet) {
				// 发起请求
				RequestBody formBody = new FormEncodingBuilder()
						.add("shop_id", shop_id).add("username", User.username)
						.build();
				Request request = new Request.Builder().url(Url.off_focus)
						.post(formBody).build();
				new Thread(new Runnable() {
					public void run() {
						try {
							Response response = client.newCall(request)
									.execute();
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code "
										+ response);
							}
							final String msg = response.body().string();
							try {
								final JSONObject jo = new JSONObject(msg);
								if (jo.getBoolean("status")) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												// Flipping the flag here makes the next tap send the
												// add request.
												focus_flag = "0"; //未收藏
												collection.setImageResource(R.mipmap.coll);
												Toast.makeText(Wel_shopdetail.this,
														jo.getString("msg"), Toast.LENGTH_SHORT)
														.show();
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												Toast.makeText(Wel_shopdetail.this,
														jo.getString("msg"), Toast.LENGTH_SHORT)
														.show();
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} catch (IOException e) {
							// HTTP and network failures are only printed; no message is shown.
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(Wel_shopdetail.this, "网络无连接", Toast.LENGTH_SHORT)
						.show();
			}
			
		}else { //未收藏
			if (isNet) {
				sp = getSharedPreferences("xccm", MODE_PRIVATE);
				String sp_username = sp.getString("username", "");
				// 发起请求
				RequestBody formBody = new FormEncodingBuilder()
						.add("shop_id", shop_id).add("username", sp_username)
						.build();
				Request request = new Request.Builder().url(Url.collection)
						.post(formBody).build();
				new Thread(new Runnable() {
					public void run() {
						try {
							Response response = client.newCall(request)
									.execute();
							if (!response.isSuccessful()) {
								response.body().close();
								throw new IOException("Unexpected code "
										+ response);
							}
							final String msg = response.body().string();
							try {
								final JSONObject jo = new JSONObject(msg);
								if (jo.getBoolean("status")) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												// Flipping the flag here makes the next tap send the
												// remove request.
												focus_flag = "1"; //已收藏
												collection.setImageResource(R.mipmap.colled);
												Toast.makeText(Wel_shopdetail.this,
														jo.getString("msg"), Toast.LENGTH_SHORT)
														.show();
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												Toast.makeText(Wel_shopdetail.this,
														jo.getString("msg"), Toast.LENGTH_SHORT)
														.show();
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(Wel_shopdetail.this, "网络无连接", Toast.LENGTH_SHORT)
						.show();
			}
			
		}
	}
	/**
	 * Creates the dialog once and reuses it on later calls, so every dismiss elsewhere acts on the
	 * same instance.
	 */
	private void showDialg(String msg) {
		if (pDialog == null) {
			pDialog = new ProgressDialog(this);
		}
		pDialog.setMessage(msg);
		pDialog.show();

	}

	private void showLoadError() {
		// Called from network threads, so the dialog and toast are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pDialog.dismiss();
				Toast.makeText(Wel_shopdetail.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens MainActivity and finishes this screen; all other keys get the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent it = new Intent(Wel_shopdetail.this,MainActivity.class);
			startActivity(it);
			finish();


			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
	
}
