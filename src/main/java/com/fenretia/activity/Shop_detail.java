/*
 * Shows one shop's detail screen for the shop_id passed in the launching Intent. onCreate binds
 * the views, shows a progress dialog and posts shop_id with the user name on a background thread.
 * The reply is parsed with Gson into sd, and message 1 on the main-thread handler fills the
 * header, the image carousel and the collection icon, then closes the dialog. Three tabs show
 * fragments that each get the same shop_id. Click handlers for share, chat, phone, payment and
 * collection read sd and focus_flag, so they depend on the detail reply having arrived.
 */
package com.fenretia.activity;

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
import com.fenretia.util.Image_loderUtil;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick dispatches the share, chat, phone, payment and
 * collection buttons by view id.
 */
public class Shop_detail extends FragmentActivity implements View.OnClickListener {
	private int currIndex;
	private ViewPager mVpBody;
	ArrayList<Fragment> fragmentsList;
	YWIMKit imkit = null;
	OkHttpClient client = new OkHttpClient();
	List<String> titles;
	/**
	 * Holds the Gson-parsed detail reply. Every reader uses only the first element of getInfor().
	 */
	Shop_detail1 sd;
	ProgressDialog pDialog;
	AutoScrollViewPager pager;
	CirclePageIndicator indicator;
	ArrayList<String> imageUrls;
	String shop_id;
	private TextView shop_name, payment, full, cut, not_addActivity,
			isRenzheng, clickcount, collectioncount, telphonecount,
			shop_name_top;
	private LinearLayout vip_flag, now_ask, ask_tel, ll_full_cut;
	private SharedPreferences sp;
	private PopupWindow mPopWindow;
	/**
	 * Reassigned by the phone-count reply in settelcount. The detail and collection requests build
	 * their own local JSONObject instead.
	 */
	private JSONObject jo = new JSONObject();
	private ScrollView sl;
	private ImageView collection, back, share;
	String flag;
	/**
	 * Client for the App Indexing API.
	 */
	private GoogleApiClient client2;
	/**
	 * Holds the server's focus flag as a string. "1" means collected and selects the remove
	 * request in collectionShop; any other value, including the initial "", selects the add
	 * request.
	 */
	String focus_flag="";//判断是否收藏
	/**
	 * Built in a field initializer, so it is bound to the main thread's Looper, and handleMessage
	 * may touch views. Only what == 1 is handled; getShopDetail sends it after sd has been
	 * assigned.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// An index price of exactly "0.00" means no full-cut offer, so only the "not
				// added" text is shown. A string such as "0.0" or "0" would fall through to the
				// offer branch instead.
				if ("0.00".equals(sd.getInfor().get(0).getIndex_price())) {
					not_addActivity.setVisibility(View.VISIBLE);
				} else {
					// The decimal prices are cast to int, which truncates toward zero. For
					// example, an index price "100.50" and an end price "10.99" display as 100 and
					// 10.
					int fullAmount = (int) Double.parseDouble(sd.getInfor().get(0)
							.getIndex_price());
					int cutAmount = (int) Double.parseDouble(sd.getInfor().get(0)
							.getEnd_price());
					full.setText(fullAmount + "");
					cut.setText(cutAmount + "");
					ll_full_cut.setVisibility(View.VISIBLE);
				}
				shop_name.setText(sd.getInfor().get(0).getName());
				shop_name_top.setText(sd.getInfor().get(0).getName());
				clickcount.setText(sd.getInfor().get(0).getClickcount());
				collectioncount.setText(sd.getInfor().get(0).getFavcount());
				telphonecount.setText(sd.getInfor().get(0).getTelphonecount());
				flag = sd.getInfor().get(0).getVip_flag();
				if ("1".equals(flag)) {
					isRenzheng.setText("认证商家");
				} else {
					isRenzheng.setText("未认证商家");
				}
				// Copies the image URLs into a final array so the anonymous adapter below can read
				// them. With zero images the carousel has no pages.
				int size = sd.getInfor().get(0).getShop_img().size();
				final String[] imageUrlss = new String[size];
				for (int i = 0; i < size; i++) {
					imageUrlss[i] = sd.getInfor().get(0).getShop_img().get(i)
							.getImg();
				}
				// Creates one ImageView per page on demand, loaded asynchronously by ImageLoader.
				// isViewFromObject matches on identity because instantiateItem returns the view
				// itself.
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
				// The indicator is attached only after the adapter is set, so it sees the real
				// page count.
				indicator.setViewPager(pager);
				indicator.setSnap(true);
				pager.setScrollFactgor(5);
				pager.setOffscreenPageLimit(4);
				pager.startAutoScroll(2000);
				// The filled icon is set only when the flag is "1". The flag is then copied into
				// focus_flag, which later collection clicks read.
				if("1".equals(sd.getInfor().get(0).getFocus_flag())){
					collection.setImageResource(R.mipmap.colled);
				}
				focus_flag=sd.getInfor().get(0).getFocus_flag();
				// The dialog is closed last, once every header field is filled.
				pDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.acitivity_shop_detail);
		// sd stays null until the detail reply is parsed. The share, payment, phone and chat
		// handlers read sd.getInfor().get(0), so they do nothing until then.
		shop_id = getIntent().getStringExtra("shop_id");
		// Views must be bound before the request starts, and showDialg must run before
		// getShopDetail, because every path in getShopDetail, including no network, calls
		// pDialog.dismiss().
		initView();
		showDialg("拼命加载中");
		getShopDetail();
		initViewPager();
		client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
				.build();

	}

	/**
	 * Reuses a single ProgressDialog for the activity's lifetime and only changes its message on
	 * later calls.
	 */
	private void showDialg(String message) {
		if (pDialog == null) {
			pDialog = new ProgressDialog(Shop_detail.this);
		}
		pDialog.setMessage(message);
		pDialog.show();
	}

	/**
	 * The network threads call this because dialogs may be touched only from the UI thread.
	 */
	private void dismissDialogOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * execute() blocks, so it runs on a new thread; Android rejects network calls on the main
	 * thread. The dialog is dismissed on the status-true path, through message 1, on the
	 * status-false path, and after a non-2xx code, invalid JSON or an IO error is logged.
	 */
	private void getShopDetail() {
		// Without a connection, nothing is sent; the dialog is closed at once and a toast is
		// shown.
		boolean isNet = InternetUtil.isNetworkConnected(Shop_detail.this);
		if (isNet == true) {
			// Uses the static User.username, unlike settelcount and the add-collection branch,
			// which read the name from the "xccm" preferences.
			RequestBody formBody = new FormEncodingBuilder().add("shop_id",
					shop_id).add("username", User.username).build();
			final Request request = new Request.Builder()
					.url(Url.shop_detail1).post(formBody).build();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							// string() reads the whole body and closes it, so it is called only
							// once per response.
							String msg = response.body().string();
							try {
								// jo is local to this response, so the runOnUiThread runnables
								// show this response's message.
								final JSONObject jo = new JSONObject(msg);
								boolean status = jo.getBoolean("status");
								if (status == true) {
									Gson gson = new Gson();
									sd = gson.fromJson(msg, Shop_detail1.class);
									// sd is assigned before the message is queued, so
									// handleMessage reads the parsed reply rather than null.
									handler.sendEmptyMessage(1);
								} else {
									Shop_detail.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												pDialog.dismiss();
												Toast.makeText(
														Shop_detail.this,
														jo.getString("msg"),
														Toast.LENGTH_SHORT).show();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissDialogOnUi();
							}
						} else {
							// Thrown only so the catch below logs it and dismisses the dialog. It
							// never leaves run().
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);
						}
					} catch (IOException e) {
						e.printStackTrace();
						dismissDialogOnUi();
					}
				}
			}).start();
		} else {
			pDialog.dismiss();
			Toast.makeText(Shop_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Binds every view this activity touches and registers the activity as the click listener for
	 * chat, phone, payment, share and collection. The back arrow just finishes the activity.
	 */
	private void initView() {
		shop_name = (TextView) findViewById(R.id.shop_name);
		clickcount = (TextView) findViewById(R.id.clickcount);
		collectioncount = (TextView) findViewById(R.id.favcount);
		telphonecount = (TextView) findViewById(R.id.telPhonecount);
		vip_flag = (LinearLayout) findViewById(R.id.vip_flag);
		sl = (ScrollView) findViewById(R.id.sl);
		now_ask = (LinearLayout) findViewById(R.id.now_ask);
		ask_tel = (LinearLayout) findViewById(R.id.ask_tel);
		payment = (TextView) findViewById(R.id.payment);
		not_addActivity = (TextView) findViewById(R.id.not_addActivity);
		isRenzheng = (TextView) findViewById(R.id.isRenzheng);
		ll_full_cut = (LinearLayout) findViewById(R.id.ll_full_cut);
		full = (TextView) findViewById(R.id.full);
		cut = (TextView) findViewById(R.id.cut);
		shop_name_top = (TextView) findViewById(R.id.shop_name_top);
		share = (ImageView) findViewById(R.id.share);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		now_ask.setOnClickListener(this);
		ask_tel.setOnClickListener(this);
		payment.setOnClickListener(this);
		share.setOnClickListener(this);
		collection = (ImageView) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		pager = (AutoScrollViewPager) findViewById(R.id.scroll_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// An empty listener, so page changes in the indicator have no side effect.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

		});
		// A tap on any carousel page opens Pic_look with the full list of shop image URLs, not
		// just the tapped one. String.valueOf turns a null URL into the text "null".
		pager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(AutoScrollViewPager autoScrollViewPager,
					int position) {

				// A fresh list is built on every tap, so the extra always matches the current sd.
				imageUrls = new ArrayList<String>();
				imageUrls.clear();
				for (int i = 0; i < sd.getInfor().get(0).getShop_img().size(); i++) {

					imageUrls.add(String.valueOf(sd.getInfor().get(0).getShop_img().get(i)
							.getImg()));

				}
				Intent intent = new Intent(Shop_detail.this, Pic_look.class);
				intent.putExtra("image_urls", imageUrls);
				startActivity(intent);
			}
		});

	}

	/**
	 * Sets up the three tabs and their fragments. Positions 0, 1 and 2 in titles and fragmentsList
	 * must stay in the same order, because getPageTitle looks titles up by pager position.
	 */
	private void initViewPager() {
		try {
			TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
			titles = new ArrayList<String>();
			titles.add("主营");
			titles.add("企业介绍");
			titles.add("评论");
			// 添加Tab选项
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
			mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));

			mTabLayout.setTabTextColors(getResources().getColor(R.color.black),
					getResources().getColor(R.color.orange));
			mVpBody = (ViewPager) findViewById(R.id.vp_body);
			fragmentsList = new ArrayList<Fragment>();
			Bundle bundle = new Bundle();
			// Each fragment receives shop_id through its constructor, so it loads data for the
			// same shop as the header.
			Fragment zhuying = new Company_zhuying2(shop_id);// 主营fragment
			Fragment jieshao = new Company_information_Fragment(shop_id);// 企业介绍
			Fragment pingjia = new ThridFragment(shop_id);// 评论

			fragmentsList.add(zhuying);
			fragmentsList.add(jieshao);
			fragmentsList.add(pingjia);

			TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentsList);
			mVpBody.setAdapter(new TabFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentsList));

			// 设置viewpager当前显示的页
			mVpBody.setCurrentItem(1);

			// 设置ViewPager切换监听
			mVpBody.setOnPageChangeListener(new MyOnPageChangeListener());
			// 将mTabLayout与ViewPager绑定到一起
			mTabLayout.setupWithViewPager(mVpBody);
			// 用适配器设置mTabLayout的Tab
			mTabLayout.setTabsFromPagerAdapter(tabFragmentPagerAdapter);

		} catch (Exception e) {
			// Any failure while building the tabs is logged under the tag "initViewPager", and the
			// rest of the screen keeps working.
			Log.e("initViewPager", "initViewPager", e);
		}

	}

	// FragmentPagerAdapter与ViewPager配合使用
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		// Fragment集合
		ArrayList<Fragment> mFragmentsList;

		/**
		 * Leaves mFragmentsList unset, so getItem and getCount need the two-argument constructor.
		 */
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Keeps a reference to the caller's list rather than a copy, so the list must not change
		 * after the adapter is set.
		 */
		public TabFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			mFragmentsList = fragmentsList;
		}

		// 直接返回对应位置的fragment
		@Override
		public Fragment getItem(int i) {
			return mFragmentsList.get(i);
		}

		// Tab选项的总数量
		@Override
		public int getCount() {
			return mFragmentsList.size();
		}

		// 每个tab的标题
		@Override
		public CharSequence getPageTitle(int position) {

			// Reads the outer activity's titles, so it is valid only for positions 0 to 2, which
			// matches the three fragments.
			return titles.get(position);
		}

	}

	/**
	 * Only onPageSelected does anything: it records the selected body page in currIndex.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {

			default:
				currIndex = position;
				break;

			}

		}
	}

	// 为每个tab添加一个OnClickListener
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * Stores the tab index that a click moves the body pager to.
		 */
		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mVpBody.setCurrentItem(index);
		}
	}

	/**
	 * Builds the view action reported to the App Indexing API.
	 */
	public Action getIndexApiAction() {
		// Builds a completed view action. onStart and onStop each build it again and pass it to
		// AppIndexApi start and end.
		Thing object = new Thing.Builder().setName("Shop_detail Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is connected before start is called, and in onStop end is called before
		// disconnect, so both calls run on a connected client.
		client2.connect();
		AppIndex.AppIndexApi.start(client2, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client2, getIndexApiAction());
		client2.disconnect();
	}

	@Override
	public void onClick(View whichbtn) {
		// Share, chat, phone and payment return early while sd is null. Collection does not check
		// sd, because it relies only on focus_flag and shop_id.
		switch (whichbtn.getId()) {
		case R.id.share:
			if (sd == null) {
				break;
			}
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享标题
			oks.setTitle(sd.getInfor().get(0).getName());
			// 分享内容
			oks.setText(sd.getInfor().get(0).getContent());
			// 分享链接
			String url = "http://203.0.113.10/wy_cjzx/new_cjzx/index.php/home/shophtml/index_list/shop_id/"
					+ shop_id;
			// The share link is a fixed base path with shop_id appended, so it differs per shop.
			oks.setUrl(url);
			// The shop's own image when it has one, else a fixed image.
			if (sd.getInfor().get(0).getImgurl() != null
					&& (sd.getInfor().get(0).getImgurl().length() > 0)) {
				oks.setImageUrl(sd.getInfor().get(0).getImgurl());
			} else {
				oks.setImageUrl("http://photo.example/share_fallback.jpg");
			}
			oks.show(Shop_detail.this);
			break;
		case R.id.now_ask:
			if (sd == null) {
				break;
			}
			now_ask();
			break;
		case R.id.ask_tel:
			if (sd == null) {
				break;
			}
			select_tel();
			break;
		// Before the detail reply arrives, focus_flag is "", so a tap here sends the
		// add-collection request.
		case R.id.collection:
			collectionShop();
			break;
		case R.id.payment:
			if (sd == null) {
				break;
			}
			Intent paymen = new Intent(Shop_detail.this, Payment.class);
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
	 * Collects the six phone fields in order, skipping null or empty ones, and lists them in a
	 * dialog. For example, if t1 is "" and t2 is "123", the list is ["123"] and row 0 dials t2.
	 */
	private void select_tel() {
		final ArrayList<String> tel_list = new ArrayList<String>();
		String t1 = sd.getInfor().get(0).getTelphone1();
		String t2 = sd.getInfor().get(0).getTelphone2();
		String t3 = sd.getInfor().get(0).getTelphone3();
		String t4 = sd.getInfor().get(0).getTelphone4();
		String t5 = sd.getInfor().get(0).getTelphone5();
		String t6 = sd.getInfor().get(0).getTelphone6();

		// The null check comes first, so equals is never called on a null number.
		if (!(null == t1) && !(t1.equals(""))) {
			tel_list.add(t1);
		}
		if (!(null == t2) && !(t2.equals(""))) {
			tel_list.add(t2);
		}
		if (!(null == t3) && !(t3.equals(""))) {
			tel_list.add(t3);
		}
		if (!(null == t4) && !(t4.equals(""))) {
			tel_list.add(t4);
		}
		if (!(null == t5) && !(t5.equals(""))) {
			tel_list.add(t5);
		}
		if (!(null == t6) && !(t6.equals(""))) {
			tel_list.add(t6);
		}
		Dialog dialog = new Dialog(Shop_detail.this);
		dialog.setTitle("请选择电话号");
		View v = LayoutInflater.from(Shop_detail.this).inflate(R.layout.tei_list, null);
		ListView lv = (ListView) v.findViewById(R.id.tel_list_lv);
		Tel_listadapter tl = new Tel_listadapter(Shop_detail.this, tel_list);
		lv.setAdapter(tl);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				// Calls only when CALL_PHONE is already granted. Otherwise it requests the
				// permission with request code 1 and does not place the call on this tap.
				if (ContextCompat.checkSelfPermission(Shop_detail.this,
						android.Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED) {
					// The count report runs on its own thread, so the call intent below does not
					// wait for it.
					settelcount();
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + tel_list.get(i));

					intent.setData(data);
					if (ActivityCompat.checkSelfPermission(Shop_detail.this,
							android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

						return;
					}
					startActivity(intent);
				} else {
					ActivityCompat.requestPermissions(Shop_detail.this,
							new String[] { android.Manifest.permission.CALL_PHONE }, 1);
				}
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Reports a phone-call tap for this shop to the phone_num endpoint. Nothing is shown on
	 * success; a failed reply or IO error is only logged.
	 */
	private void settelcount() {
		boolean isNet = InternetUtil.isNetworkConnected(Shop_detail.this);
		if (isNet == true) {
			// The user name comes from the "xccm" preferences file, with "" when the key is
			// missing.
			sp = getSharedPreferences("xccm", MODE_PRIVATE);
			String sp_username = sp.getString("username", "");
			RequestBody formBody = new FormEncodingBuilder().add("shop_id",
					shop_id).add("username", sp_username).build();
			final Request request = new Request.Builder()
					.url(Url.phone_num).post(formBody).build();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							String msg = response.body().string();

							try {
								// Stores the reply in the shared jo field, replacing any earlier
								// reply.
								jo = new JSONObject(msg);
								// The posted runnable is empty, so the reply changes nothing on
								// screen.
								Shop_detail.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {

									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							response.body().close();
							throw new IOException("Unexpected code "
									+ response);

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Shop_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens a chat with the shop's account. It logs in to the IM service with the stored user name
	 * and password each time the button is tapped.
	 */
	private void now_ask() {
		imkit = YWAPI.getIMKitInstance(User.username, "YOUR_APP_KEY");
		YWLoginParam loginparam = YWLoginParam.createLoginParam(
				User.username, User.password);
		IYWLoginService loginservice = imkit.getLoginService();
		// The chat screen opens only from onSuccess. On failure, the service's error text is shown
		// as a toast.
		loginservice.login(loginparam, new IWxCallback() {
			@Override
			public void onSuccess(Object... objects) {
				// The chat peer is the username field of the first entry in sd.
				Intent intent = imkit.getChattingActivityIntent(sd.getInfor().get(0).getUsername());
				startActivity(intent);
			}

			@Override
			public void onProgress(int i) {
			}

			@Override
			public void onError(int i, String s) {
				Toast.makeText(Shop_detail.this, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Toggles the collection state using focus_flag: "1" sends the remove request, and anything
	 * else sends the add request. Without a network connection, only a toast is shown.
	 */
	private void collectionShop() {
		boolean isNet = InternetUtil.isNetworkConnected(Shop_detail.this);
		// The network state is read once before branching, so both branches use the same result.
		if ("1".equals(focus_flag)) {
			if (isNet == true) {
				RequestBody formBody = new FormEncodingBuilder().add("shop_id",
						shop_id).add("username", User.username).build();
				final Request request = new Request.Builder()
						.url(Url.off_focus).post(formBody).build();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Response response = client.newCall(request)
									.execute();
							if (response.isSuccessful()) {
								String msg = response.body().string();

								try {
									final JSONObject jo = new JSONObject(msg);
									boolean status = jo.getBoolean("status");
									if (status == true) {
										Shop_detail.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														try {
															// focus_flag and the icon change only after the
															// server reports status true, and only on the UI
															// thread. A failed reply leaves both as they were
															// and shows the server's msg.
															focus_flag ="0";
															collection.setImageResource(R.mipmap.coll);
															Toast.makeText(
																	Shop_detail.this,
																	jo.getString("msg"),
																	Toast.LENGTH_SHORT).show();
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									} else {
										Shop_detail.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														try {
															Toast.makeText(
																	Shop_detail.this,
																	jo.getString("msg"),
																	Toast.LENGTH_SHORT).show();
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								response.body().close();
								throw new IOException("Unexpected code "
										+ response);

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(Shop_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isNet == true) {
				// The add request takes the user name from the "xccm" preferences, while the
				// remove request above uses User.username.
				sp = getSharedPreferences("xccm", MODE_PRIVATE);
				String sp_username = sp.getString("username", "");
				RequestBody formBody = new FormEncodingBuilder().add("shop_id",
						shop_id).add("username", sp_username).build();
				final Request request = new Request.Builder()
						.url(Url.collection).post(formBody).build();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Response response = client.newCall(request)
									.execute();
							if (response.isSuccessful()) {
								String msg = response.body().string();

								try {
									final JSONObject jo = new JSONObject(msg);
									boolean status = jo.getBoolean("status");
									if (status == true) {
										Shop_detail.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														try {
															// Setting "1" here makes the next tap send the
															// remove request.
															focus_flag = "1";
															collection.setImageResource(R.mipmap.colled);
															Toast.makeText(
																	Shop_detail.this,
																	jo.getString("msg"),
																	Toast.LENGTH_SHORT).show();
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									} else {
										Shop_detail.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														try {
															Toast.makeText(
																	Shop_detail.this,
																	jo.getString("msg"),
																	Toast.LENGTH_SHORT).show();
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								response.body().close();
								throw new IOException("Unexpected code "
										+ response);

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(Shop_detail.this, "网络无连接", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
