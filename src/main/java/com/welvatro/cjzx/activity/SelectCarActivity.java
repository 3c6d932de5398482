/*
 * Builds a car-type picker with an advert banner above a list of types sorted by pinyin, plus a
 * side letter bar that scrolls the list to a letter's section. onCreate requests the adverts, then
 * starts VisitTypeTask, whose completion requests the type list. Both results arrive in
 * callBackForServerSuccess, which switches on the request kind. The advert branch fills imgs and
 * dots and starts the four-second carousel on handler2. The type branch sorts the list, binds the
 * adapter and copies its letter-to-position map into alphaIndexer for the letter listener.
 */
package com.welvatro.cjzx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyViewPagerAdapter;
import com.welvatro.cjzx.adapter.SelectCarAdapter;
import com.welvatro.cjzx.db.VisitCitysDBHelper;
import com.welvatro.cjzx.model.Adverts;
import com.welvatro.cjzx.model.CarPinyinComparator;
import com.welvatro.cjzx.model.CharacterParser;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.cjzx.view.LetterListView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 型号选择
 */
public class SelectCarActivity extends CJZXActivity implements
		ViewPager.OnPageChangeListener {
	// 返回
	private ImageButton btn_left;
	// 标题
	private TextView tv_title;

	private Button titleRight;

	private XtomListView mTypeList;

	/**
	 * Floating letter bubble, added straight to the window in initOverlay rather than placed in
	 * the layout, and removed again in onDestroy.
	 */
	private TextView overlay; // 对话框首字母textview
	private OverlayThread overlayThread; // 隐藏首字母对话框
	private WindowManager windowManager; // 用于添加首字母对话框
	/**
	 * Posts overlayThread to hide the letter bubble after a delay.
	 */
	private Handler handler;

	private ArrayList<TypeInfo> allTypes;

	private ArrayList<TypeInfo> filterDateList;

	/**
	 * Stays null until the type list arrives, so the letter listener checks it before any lookup.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	private SelectCarAdapter mTypeAdapter;

	private String locationCity;

	private CharacterParser characterParser;

	private CarPinyinComparator pinyinComparator;

	private LetterListView letterList;

	private RelativeLayout layout_viewPager;
	private ViewPager viewPager;
	private MyViewPagerAdapter pagerAdapter;

	/**
	 * One ImageView per advert, rebuilt on each advert result and shared with the pager adapter,
	 * which keeps this same list.
	 */
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ArrayList<String> urlList = new ArrayList<String>();

	private LinearLayout dot_layout;
	/**
	 * Indicator dots, one per advert, where index i marks pager page i.
	 */
	private ImageView[] dots;

	/**
	 * Drives the carousel runnable; its callbacks are removed in onDestroy.
	 */
	private Handler handler2 = new Handler();

	private String keyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// keyid must already be set by getExras when it is read here, because both the advert and
		// type requests send it.
		setContentView(R.layout.activity_model);
		super.onCreate(savedInstanceState);
		getNetWorker().get_ads_list("2",keyid);
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		initViews();
		// The type list is requested only after this task finishes, so the progress dialog is
		// shown before the request starts.
		new VisitTypeTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Takes down the window-level bubble and stops the self-reposting carousel so that neither
		// outlives the activity.
		windowManager.removeView(overlay);
		handler2.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CarPinyinComparator();
	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	@SuppressLint("InflateParams")
	private void initOverlay() {
		// Inflated with no parent because it goes straight into the window through WindowManager.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The not-touchable and not-focusable flags let touches fall through to the list and the
		// letter bar under the bubble.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private void gettype() {
		// The reply comes back through callBackForServerSuccess as GET_TYPE_LIST.
		getNetWorker().getType(getApplicationContext().getUser_2().getToken(),"1",keyid);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// Only the type request shows a dialog; adverts load without one.
		switch (information) {
		case GET_TYPE_LIST:
			showProgressDialog("正在获取型号列表");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_TYPE_LIST:
			cancelProgressDialog();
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
		case GET_ADS_LIST:
			HemaPageArrayResult<Adverts> aResult = (HemaPageArrayResult<Adverts>) baseResult;
			ArrayList<Adverts> ads = aResult.getObjects();
			log_w("ads-->" + ads.toString());
			// An empty advert list hides the whole banner area.
			if (ads.size() == 0) {
				layout_viewPager.setVisibility(View.GONE);
			} else {
				layout_viewPager.setVisibility(View.VISIBLE);

				// Clearing first keeps a repeated advert result from stacking extra pages and dots
				// on top of the old ones.
				imgs.clear();
				dot_layout.removeAllViewsInLayout();
				dots = new ImageView[ads.size()];
				getImgs(ads);
				initVPBottom();
				// The adapter is built once around imgs; later results refill that same list and
				// only notify it.
				if (pagerAdapter == null) {
					pagerAdapter = new MyViewPagerAdapter(this, imgs, ads);
					viewPager.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.notifyDataSetChanged();
				}
				if (pagerAdapter != null) {
					// Starts the carousel; run() then reposts itself every 4000 ms.
					handler2.postDelayed(runnable, 4000);
				}
			}
			break;
		case GET_TYPE_LIST:
			HemaPageArrayResult<TypeInfo> dResult = (HemaPageArrayResult<TypeInfo>) baseResult;
			allTypes = dResult.getObjects();
			mTypeAdapter = new SelectCarAdapter(SelectCarActivity.this,
					mTypeList);
			mTypeAdapter.setLocCity(locationCity);
			// 根据a-z进行排序
			Collections.sort(allTypes, pinyinComparator);
			mTypeAdapter.setList(allTypes);
			setAdapter(allTypes);
			mTypeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void getImgs(ArrayList<Adverts> ads) {
		ImageView iv;
		for (int i = 0; i < ads.size(); i++) {
			iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadPic(ads.get(i).getImgurl(), iv);
			imgs.add(iv);
			urlList.add(ads.get(i).getImgurlbig());
		}
	}

	private void loadPic(String url, ImageView imageView) {
		try {
			log_w("url-->" + url);
			// A URL that will not parse gets the default long image instead of a load task.
			URL picUrl = new URL(url);
			imageWorker.loadImage(new XtomImageTask(imageView, picUrl,
					this));
		} catch (MalformedURLException e) {
			imageView.setBackgroundResource(R.drawable.default_img_long);
		}
	}

	// 广告条自动轮播
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Advances one page and wraps at the end; with 3 pages the order is 0, 1, 2, 0, and so
			// on.
			if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				viewPager.setCurrentItem(0);
			}
			handler2.postDelayed(this, 4000);
		}
	};

	public void initVPBottom() {
		// Each dot is 15×15 with 5 on each side; dot 0 starts selected to match the pager's first
		// page.
		for (int i = 0; i < dots.length; i++) {
			// 初始化广告条底部图标
			dots[i] = new ImageView(SelectCarActivity.this);
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(15, 15));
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

	/**
	 * 隐藏首字母对话框
	 * 
	 * @ClassName: OverlayThread
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	private void setAdapter(List<TypeInfo> list) {
		// A null list leaves the adapter and alphaIndexer unchanged.
		if (list != null) {
			mTypeList.setAdapter(mTypeAdapter);
			alphaIndexer = mTypeAdapter.getAlphaIndexer();
		}
	}

	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@SuppressLint("NewApi")
		@Override
		public void onTouchingLetterChanged(final String s) {
			// A letter in the index jumps to its first row, "#" jumps to the top, and any other
			// letter leaves the list where it is. The bubble shows in every case.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				log_w("=s=" + s);
				mTypeList.setSelection(position);
			} else if ("#".equals(s)) {
				mTypeList.setSelection(0);
			}
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Dropping the pending hide restarts the 1500 ms timer, so the bubble stays up during
			// a drag and vanishes 1.5 s after the last letter change.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 1500);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		letterList = (LetterListView) findViewById(R.id.letterListView);
		mTypeList = (XtomListView) findViewById(R.id.city_list);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dot_layout = (LinearLayout) findViewById(R.id.viewpager_layout);
		layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);
	}

	@Override
	protected void getExras() {
		// keyid comes from the launching intent and is sent with both the advert and type
		// requests.
		keyid=mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("型号选择");
		titleRight.setVisibility(View.GONE);
		letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's TypeInfo is read from the view tag under R.id.TAG, not looked up by
				// position.
				TypeInfo type = (TypeInfo) view.getTag(R.id.TAG);
				itemclick(type);
			}
		});
		viewPager.setOnPageChangeListener(this);
	}

	public void itemclick(TypeInfo type) {
		// A row without a tagged TypeInfo only shows a short toast.
		if (type == null) {
			XtomToastUtil.showShortToast(mContext, "暂不支持此城市");
		}
	}

	private void insertVisitcity(District city) {
		VisitCitysDBHelper dbHelper = new VisitCitysDBHelper(mContext);
		dbHelper.reInsert(city);
	}

	/**
	 * 显示等待框后获取型号列表
	 * 
	 * @ClassName: VisitTypeTask
	 */
	private class VisitTypeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("请稍后");
		}

		/**
		 * Does no background work; it only orders the steps: dialog in onPreExecute, then
		 * dismissal and the type request in onPostExecute on the UI thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			gettype();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// Marks only the dot at pos as selected; for pos 2 of 3, dots 0 and 1 become normal and
		// dot 2 is highlighted.
		for (int i = 0; i < dots.length; i++) {
			if (i == pos) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
		}
	}
}
