/*
 * Shows one seller's detail screen, chosen by the "id" extra. onCreate requests the seller detail
 * and page "0" of that seller's goods, and the server callbacks fill the views. The detail result
 * feeds the image pager with its dot row and self-rescheduling auto-advance, the name, phone,
 * service, address and star views, and the favourite icon. Goods results fill a grid: page "0"
 * replaces the list and later pages append to it. The favourite, QQ, phone, map, pay and
 * more-goods handlers read sellerInfo, which is assigned only when the detail response arrives,
 * while count is shared by load-more, the success callback that resets it and the failure callback
 * that steps it back.
 */
package com.welvatro.cjzx.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyViewPagerAdapter1;
import com.welvatro.cjzx.adapter.RecommandGoodAdapter;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.Sellers_detail;
import com.welvatro.cjzx.model.Service;
import com.welvatro.cjzx.util.XtomListViewUtil;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The activity is its own page-change listener, so onPageSelected can move the highlighted dot to
 * match the banner page.
 */
public class MySellerDetailActivity extends CJZXActivity implements
		ViewPager.OnPageChangeListener {
	private ImageButton btn_left;
	private ImageView iv_collect,iv_qq;
	private String id;
	private TextView tv_title;
	private ViewPager viewPager;
	private LinearLayout dot_layout;
	private MyViewPagerAdapter1 pagerAdapter;
	/**
	 * getImgs appends to imgs and urlList together, one thumbnail view and one large-image URL per
	 * ImageInfo, and both go to MyViewPagerAdapter1.
	 */
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	/**
	 * Sized to the image count in the detail callback before initVPBottom fills it; onPageSelected
	 * walks the same array.
	 */
	private ImageView[] dots;

	private TextView tv_name;
	private TextView tv_call;
	private TextView tv_callnum;
	private TextView tv_yewu;
	private TextView tv_intro;
	private TextView tv_address;
	private Sellers_detail sellerInfo;
	private ArrayList<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private RecommandGoodAdapter adapter_good;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private HemaGridView gridView;
	private LinearLayout layout_address, layout_call, layout_seller,
			layout_star;
	private RelativeLayout layout_viewPager;
	private EditText et_price;
	private Button btn_pay;
	/**
	 * Raw text from the amount field, read on each pay click and passed on as "price".
	 */
	private String paynum;
	private ArrayList<String> urlList = new ArrayList<String>();
	private RelativeLayout rl_more;
	// Holds the last page index asked for by load-more, so the first load-more requests
	// page 1. A refresh asks for page "0"; the count starts again when that page arrives.
	private int count = 0;

	/**
	 * Both requests start together and may return in either order; they update separate views, so
	 * neither waits on the other. The goods request uses page "0", so its success path clears and
	 * refills the list and resets count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seller);
		super.onCreate(savedInstanceState);
		getNetWorker().getSellerDetail(
				getApplicationContext().getUser_2().getToken(),"1", id);
		getNetWorker().get_goods_list(
				getApplicationContext().getUser_2().getToken(), "2", id, "", "", "0");
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_qq=(ImageView)findViewById(R.id.iv_qq);
		tv_title = (TextView) findViewById(R.id.text_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dot_layout = (LinearLayout) findViewById(R.id.viewpager_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_callnum = (TextView) findViewById(R.id.tv_callnum);
		tv_yewu = (TextView) findViewById(R.id.tv_yewu);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_address = (TextView) findViewById(R.id.tv_address);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		gridView = (HemaGridView) findViewById(R.id.gridview);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		layout_seller = (LinearLayout) findViewById(R.id.layout_seller);
		layout_viewPager = (RelativeLayout) findViewById(R.id.layout_viewPager);
		layout_star = (LinearLayout) findViewById(R.id.layout_star);
		et_price = (EditText) findViewById(R.id.edittext);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("商家详情");

		iv_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the detail response arrives there is no favourite state to toggle, so the
				// tap is ignored.
				if (sellerInfo == null) {
					return;
				}
				// favflag "1" means the seller is already a favourite, so keytype "2" is sent to
				// remove it; any other value sends "1" to add it. The success callback reads this
				// keytype back to set the new flag and icon.
				if ("1".equals(sellerInfo.getFavflag())) {
					getNetWorker()
							.shop_saveoperate(
									getApplicationContext().getUser_2()
											.getToken(), "2", id);
				} else {
					getNetWorker()
							.shop_saveoperate(
									getApplicationContext().getUser_2()
											.getToken(), "1", id);
				}
			}
		});
		iv_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sellerInfo!=null){
					String qq=sellerInfo.getQq();
					// An empty QQ value shows a message here; launchApp checks the value again
					// before building the chat link.
					if(isNull(qq)){
						showTextDialog("商家QQ不存在");
					}else{
						launchApp(qq);
					}
				}
			}
		});

		layout_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map screen gets the address, the name and the coordinates of the loaded
				// seller.
				Intent it = new Intent(mContext, SellerMapActivity.class);
				it.putExtra("address", sellerInfo.getAddress());
				it.putExtra("nickname", sellerInfo.getName());
				it.putExtra("lng", sellerInfo.getLng());
				it.putExtra("lat", sellerInfo.getLat());
				log_w("lng-lat-->" + sellerInfo.getLng() + "--"
						+ sellerInfo.getLat());
				startActivity(it);
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh asks for page "0" again; count is not touched here but in the success
				// handler once that page arrives.
				getNetWorker().get_goods_list(
						getApplicationContext().getUser_2().getToken(), "2",
						id, "", "", "0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before sending, so the request carries the next page. If it fails
				// and listFailed returns true, the failure callback decrements count, and the next
				// load-more asks for the same page again.
				count++;
				getNetWorker()
						.get_goods_list(
								getApplicationContext().getUser_2().getToken(),
								"2", id, "", "", count + "");
			}
		});
		layout_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sellerInfo != null) {
					// Collects the numbers that are non-empty and not "无", joined by commas.
					// Example: telphone1 empty, telphone2 "123", telphone3 "456" gives ",123,456",
					// trimmed to "123,456", split into two rows.
					String phones="";
					if(!isNull(sellerInfo.getTelphone1())&&!"无".equals(sellerInfo.getTelphone1())){
						phones+=sellerInfo.getTelphone1();
					}if(!isNull(sellerInfo.getTelphone2())&&!"无".equals(sellerInfo.getTelphone2())){
						phones+=","+sellerInfo.getTelphone2();
					}if(!isNull(sellerInfo.getTelphone3())&&!"无".equals(sellerInfo.getTelphone3())){
						phones+=","+sellerInfo.getTelphone3();
					}if(!isNull(sellerInfo.getTelphone4())&&!"无".equals(sellerInfo.getTelphone4())){
						phones+=","+sellerInfo.getTelphone4();
					}if(!isNull(sellerInfo.getTelphone5())&&!"无".equals(sellerInfo.getTelphone5())){
						phones+=","+sellerInfo.getTelphone5();
					}if(!isNull(sellerInfo.getTelphone6())&&!"无".equals(sellerInfo.getTelphone6())){
						phones+=","+sellerInfo.getTelphone6();
					}
					// A leading comma only appears when telphone1 was skipped, since every later
					// number is added with a comma before it. If all six are skipped the string
					// stays empty and splitting it yields one empty row.
					if(phones.startsWith(",")){
						phones=phones.substring(1);
					}
					String[] phoneList=phones.split(",");
					showTelephone(phoneList);
				
				}
			}
		});

		viewPager.setOnPageChangeListener(this);

		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paynum = et_price.getText().toString();
				// Empty text or a value that parses to 0 shows the zero-amount message; otherwise
				// the text goes to the pay screen with flag "3" and the seller's client id.
				if (isNull(paynum)||Integer.parseInt(paynum)==0) {
					showTextDialog("金额不能为0");
				} else {
					Intent it = new Intent(mContext, MyPayActivity.class);
					it.putExtra("flag", "3");
					it.putExtra("price", paynum);
					it.putExtra("id", sellerInfo.getClient_id());
					mContext.startActivity(it);
				}
			}
		});

		rl_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MoreGoodActivity.class);
				// The more-goods screen is given the seller's id taken from the detail result.
				it.putExtra("id", sellerInfo.getId());
				mContext.startActivity(it);
			}
		});

	}

	/**
	 * Lists the numbers as dialog rows; picking one closes the list and hands that number to call,
	 * which asks for confirmation before dialling.
	 */
	public void showTelephone(final String[] phones) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(phones,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// which is the row index in phones, so every case dials its own row. With at most
					// six numbers, rows 0 to 5 cover every entry.
					switch (which) {
					case 0:
						call(phones[which]);
						break;

					case 1:
						call(phones[which]);
						break;

					case 2:
						call(phones[which]);
						break;

					case 3:
						call(phones[which]);
						break;

					case 4:
						call(phones[which]);
						break;

					case 5:
						call(phones[which]);
						break;
					}
				}
			});
			builder.show();
	}
	
		/**
		 * Shows a cancel/call confirmation for one number. Cancel only closes the dialog; call
		 * reports the number to the server and then starts the dial.
		 */
		public void call(final String phone) {
			HemaButtonDialog buttonDialog = new HemaButtonDialog(mContext);
			buttonDialog.setText("确认呼叫电话\n" + phone + "?");
			buttonDialog.setLeftButtonText("取消");
			buttonDialog.setRightButtonText("呼叫");
			buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title_bg));
			buttonDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				
				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// The server is told which seller and which number were called before the dial
					// intent is started.
					getNetWorker().shop_called(getApplicationContext().getUser_2().getToken(),
							sellerInfo.getId(), phone);
					// ACTION_CALL dials the number directly instead of opening the dialer with it
					// filled in.
					Intent it = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					mContext.startActivity(it);
					
				}
				
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}
			});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case GET_GOODS_LIST:
			break;
		case GET_SELLER_DETAIL:
			break;
		case TRANSFER_ADD:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case GET_GOODS_LIST:
		case GET_SELLER_DETAIL:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case TRANSFER_ADD:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case TRANSFER_ADD:
			break;
		// The flag and icon change only when the server reports success, and they follow the
		// keytype that was sent. This keeps favflag in step, so the next tap sends the opposite
		// operation.
		case SHOP_SAVEOPERATE:
			if (baseResult.isSuccess()) {
				String keytype = netTask.getParams().get("keytype");
				if ("1".equals(keytype)) {
					sellerInfo.setFavflag("1");
					iv_collect.setImageResource(R.drawable.iv_collect_s);
				} else {
					sellerInfo.setFavflag("0");
					iv_collect.setImageResource(R.drawable.iv_collect_n);
				}
			}
			break;
		case GET_GOODS_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsInfo> gResult = (HemaPageArrayResult<GoodsInfo>) baseResult;
			// This local list is the page just received; this.goods is the list held by the
			// adapter.
			ArrayList<GoodsInfo> goods = gResult.getObjects();
			String page = netTask.getParams().get("page");
			// Page "0" comes from onCreate or a refresh, so the list is replaced and count
			// restarts; any other page is appended after the items already shown.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				count = 0;
				this.goods.clear();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout.setLoadmoreable(false);
				}
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// Fewer items than the system page size marks the last page. Example: with a page
				// size of 10, a page of 7 turns load-more off and a page of 10 leaves it on.
				if (goods.size() < pageSize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				}
				int pageSize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (goods.size() < pageSize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			}

			// INVISIBLE hides the goods section but keeps its space in the layout.
			if (this.goods.size() == 0) {
				layout_seller.setVisibility(View.INVISIBLE);
			} else {
				layout_seller.setVisibility(View.VISIBLE);
			}
			// The adapter is built once over this.goods. The code clears and refills that same
			// list object, so notifyDataSetChanged is enough for later pages.
			if (adapter_good == null) {
				adapter_good = new RecommandGoodAdapter(mContext, this.goods);
				gridView.setAdapter(adapter_good);
			} else {
				adapter_good.notifyDataSetChanged();
			}
			// The grid's height is worked out again from its children after every change to the
			// goods list.
			new XtomListViewUtil().setGridViewHeightBasedOnChilderen(gridView);
			break;
		case GET_SELLER_DETAIL:
			@SuppressWarnings("unchecked")
			HemaArrayResult<Sellers_detail> sResult = (HemaArrayResult<Sellers_detail>) baseResult;
			// Only the first object of the detail result is used as the seller.
			sellerInfo = sResult.getObjects().get(0);

			if (sellerInfo != null) {
				imageInfos = sellerInfo.getImages();
			}
			// Without images the whole banner area is removed. Otherwise the old views and dots
			// are dropped first, so a repeated detail load does not add a second set.
			if (imageInfos == null || imageInfos.size() == 0) {
				layout_viewPager.setVisibility(View.GONE);
			} else {
				imgs.clear();
				dot_layout.removeAllViews();
				dots = new ImageView[imageInfos.size()];
				getImgs(imageInfos);
				initVPBottom();
				if (pagerAdapter == null) {
					pagerAdapter = new MyViewPagerAdapter1(this, imgs, urlList);
					viewPager.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.notifyDataSetChanged();
				}

				// isFirst lets the auto-advance chain be posted only once, first after 6000 ms;
				// after that the runnable reposts itself. Posting it again would start a second
				// chain and move the pager twice per cycle.
				if (isFirst) {
					if (pagerAdapter != null) {
						handler.postDelayed(runnable, 6000);
					}
					isFirst = false;
				}
			}
			// The text views are filled whether or not the seller has images.
			initData(sellerInfo);
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case TRANSFER_ADD:
		case GET_GOODS_LIST:
		case GET_SELLER_DETAIL:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case TRANSFER_ADD:
		case GET_GOODS_LIST:
		case GET_SELLER_DETAIL:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			if (information == CJZXHttpInformation.GET_GOODS_LIST
					&& CJZXUtil.listFailed(layout, netTask)) {
				count--;
			}
			break;
		}
	}

	private void initData(Sellers_detail info) {
		tv_name.setText(info.getName());
		// Valid numbers are joined with ";" and split again; split drops the trailing empty piece.
		// Example: "a;b;c;" gives ["a","b","c"].
		String call = "";
		if (!isNull(info.getTelphone1())&&!"无".equals(info.getTelphone1())) {
			call += info.getTelphone1() + ";";
		}
		if (!isNull(info.getTelphone2())&&!"无".equals(info.getTelphone2())) {
			call += info.getTelphone2() + ";";
		}
		if (!isNull(info.getTelphone3())&&!"无".equals(info.getTelphone3())) {
			call += info.getTelphone3() + ";";
		}
		if (!isNull(info.getTelphone4())&&!"无".equals(info.getTelphone4())) {
			call += info.getTelphone4() + ";";
		}
		if (!isNull(info.getTelphone5())&&!"无".equals(info.getTelphone5())) {
			call += info.getTelphone5() + ";";
		}
		if (!isNull(info.getTelphone6())&&!"无".equals(info.getTelphone6())) {
			call += info.getTelphone6() + ";";
		}
		String[] phones = call.split(";");
		String callcontent="";
		// two numbers per line
		for (int i = 0; i < phones.length; i++) {
			// Even positions get ";" after them, and odd positions get a line break unless they
			// are last. Example: a, b, c becomes "a;b\nc;". With no numbers the single empty entry
			// makes the text just ";".
			if((i%2)==0){
				phones[i]+=";";
			}else{
				if(i==phones.length-1){
					
				}else{
					phones[i]+="\n";	
				}
				
			}
			callcontent+=phones[i];
		}
		tv_call.setText(callcontent);
		tv_callnum.setText(info.getTelphonecount());
		String yewu = "";
		// Service names are joined with "、" and nothing follows the last one. A null list leaves
		// the text with only the "主营：" prefix.
		ArrayList<Service> services = info.getSevices();
		if (services != null) {
			for (int i = 0; i < info.getSevices().size(); i++) {
				if (i == info.getSevices().size() - 1) {
					yewu += info.getSevices().get(i).getName();
				} else {
					yewu += info.getSevices().get(i).getName() + "、";
				}
			}
		}
		tv_yewu.setText("主营：" + yewu);
		tv_intro.setText(info.getContent());
		tv_address.setText(info.getAddress());
		int num = 0;
		// replytype is the star count, and one star image is appended per unit. An empty value
		// gives no stars.
		String replytype = info.getReplytype();
		if (!isNull(replytype)) {
			num = Integer.parseInt(replytype);
		}
		for (int i = 0; i < num; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.iv_star);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			layout_star.addView(imageView);
		}

		// Only "0" and "1" change the icon; any other favflag leaves the icon from the layout.
		if ("0".equals(info.getFavflag())) {
			iv_collect.setImageResource(R.drawable.iv_collect_n);
		} else if ("1".equals(info.getFavflag())) {
			iv_collect.setImageResource(R.drawable.iv_collect_s);
		}
	}

	/**
	 * For each ImageInfo, a thumbnail view is made and tagged with its ImageInfo under the
	 * R.id.action_bar key. The big-image URL is added to urlList at the same step.
	 */
	private void getImgs(ArrayList<ImageInfo> ads) {
		for (int i = 0; i < ads.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadPic(ads.get(i).getImgurl(), iv);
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
	 * A URL that cannot be parsed skips loading and shows the iv_ad drawable as the background.
	 */
	private void loadPic(String url, ImageView imageView) {
		URL picUrl;
		try {
			log_w("url-->" + url);
			picUrl = new URL(url);
			imageWorker.loadImage(new XtomImageTask(imageView, picUrl,
					this));
		} catch (MalformedURLException e) {
			imageView.setBackgroundResource(R.drawable.iv_ad);
		}

	}

	/**
	 * Adds one 15 by 15 pixel dot with 5 pixel side margins for each image. The first dot starts
	 * selected because the pager opens on item 0.
	 */
	public void initVPBottom() {
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(15, 15));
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
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {

			if (i == position) {
				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {
				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
		}

	}

	/**
	 * Cleared after the first successful image setup, so only one auto-advance chain is ever
	 * posted.
	 */
	private boolean isFirst = true;

	private Handler handler = new Handler();
	/**
	 * Moves one page forward and wraps to 0 after the last one, then reposts itself every 4000 ms
	 * while an adapter exists. Example with three images: 0, 1, 2, 0.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (pagerAdapter != null) {
				if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					viewPager.setCurrentItem(0);
				}
				handler.postDelayed(this, 4000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending step so the chain stops and does not touch the pager after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Keeps the installed packages whose FLAG_SYSTEM bit is clear. The masked value is either 0 or
	 * the flag, so "<= 0" selects the non-system ones.
	 */
	public List<PackageInfo> getAllApps() {
	       List<PackageInfo> apps = new ArrayList<PackageInfo>();
	       PackageManager pManager = getPackageManager();
	       List<PackageInfo> paklist = pManager.getInstalledPackages(0);
	       for (int i = 0; i < paklist.size(); i++) {
	           PackageInfo pak = paklist.get(i);
	           if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <=0) {
	               apps.add(pak);
	           }
	       }
	       return apps;
	   }
	
	/**
	 * Builds an mqqwpa chat link with the QQ number as uin and opens it with ACTION_VIEW. If no
	 * installed app handles it, a message is shown instead of letting the exception end the
	 * activity.
	 */
	public void launchApp(String qq) {
	if(!isNull(qq)){
		String url ="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showTextDialog("未安装QQ");
        }
	}else{
		showTextDialog("此商家未预留QQ");
	}
	}
}
