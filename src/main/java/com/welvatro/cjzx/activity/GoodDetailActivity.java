/*
 * Shows one good and its seller. On creation it requests the good's detail using the id taken from
 * the launching intent. When that request succeeds, the goods block is filled and, if the good
 * names a shop, a seller request follows; its success fills the seller block through initData.
 * Each network callback switches on CJZXHttpInformation to tell the two requests apart. The click
 * handlers read the good and seller fields these callbacks set, and the call and seller-page
 * handlers return early while seller is still null.
 */
package com.welvatro.cjzx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.ToShare;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.Sellers_detail;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class GoodDetailActivity extends CJZXActivity{
	private ImageButton btn_left, btn_share;
	private TextView tv_title;
	private ImageView iv_ad;//广告
	private TextView tv_nameg, tv_price, tv_introg;
	private ImageView iv_pic, iv_vip;
	private TextView tv_name, tv_yewu, tv_intro, tv_distance, tv_count;
	private LinearLayout layout_intro, layout_call, layout_seller;
	private ImageView iv_call;
	
	private String goodId;
	private Good_detail good;
	private Sellers_detail seller;
	
	private View rootView;
	
	/**
	 * These start as empty strings, so sharing before the seller data arrives passes "" rather
	 * than null.
	 */
	private String imgurl = "", seller_name = "", yewu = "", vipflag = "", content = "", callcount = "", distance = "", shop_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// goodId is only assigned in getExras, so that must have run before the request below for
		// the id to be sent.
		setContentView(R.layout.activity_gooddetail);
		super.onCreate(savedInstanceState);
		// The reply comes back in callBackForServerSuccess under GET_GOOD_DETAIL.
		getNetWorker().getGoodDetail(getApplicationContext().getUser_2().getToken(), "1", goodId);
	}
	
	/**
	 * Runs only from the seller-detail success callback, so seller is set by then.
	 */
	private void initData(){
		String lat = (String) XtomSharedPreferencesUtil.get(mContext, "lat");
		String lng = (String) XtomSharedPreferencesUtil.get(mContext, "lng");
		// Needs the stored lat and lng and the seller's coordinates to be numeric strings, since
		// Double.parseDouble throws on null or non-numeric text.
		distance = CJZXUtil.DistanceOfTwoPoints(Double.parseDouble(seller.getLat()), Double.parseDouble(seller.getLng()), Double.parseDouble(lat), Double.parseDouble(lng)) + "";
		imgurl = seller.getImgurl();
		vipflag = seller.getVipflag();
		content = seller.getContent();
		seller_name = seller.getName();
		callcount = seller.getTelphonecount();
		// Joins service names with "、" and no trailing separator, e.g. A, B, C gives "A、B、C"; an
		// empty list leaves yewu as it was.
		for(int i = 0; i < seller.getSevices().size(); i++){
			if(i == seller.getSevices().size() - 1){
				yewu += seller.getSevices().get(i).getName();
			}else{
				yewu += seller.getSevices().get(i).getName() + "、";
			}
		}
		
		// A malformed image URL is only logged, and the seller picture keeps its layout default.
		try {
			URL url = new URL(imgurl);
			imageWorker.loadImage(new XtomImageTask(iv_pic, url, mContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Only the exact value "0" hides the VIP badge; any other value, null included, shows it.
		if("0".equals(vipflag)){
			iv_vip.setVisibility(View.GONE);
		}else{
			iv_vip.setVisibility(View.VISIBLE);
		}
		tv_name.setText("" + seller_name);
		tv_yewu.setText("业务主营：" + yewu);
		// Keeps the first 8 characters, e.g. a 12-character intro is cut to 8; the share button
		// later uses this shortened text.
		if(!isNull(content) && content.length() > 8)
			content = content.substring(0, 8);
		tv_intro.setText("" + content);
		tv_distance.setText(distance + "km");
		tv_count.setText(callcount + "次");
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.fatherview);
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_share = (ImageButton) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		tv_nameg = (TextView) findViewById(R.id.tv_nameg);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_introg = (TextView) findViewById(R.id.tv_introg);
		iv_pic = (ImageView) findViewById(R.id.iv_icon);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_yewu = (TextView) findViewById(R.id.tv_yewu);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_count = (TextView) findViewById(R.id.tv_call_num);
		layout_intro = (LinearLayout) findViewById(R.id.layout_intro);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		layout_seller = (LinearLayout) findViewById(R.id.layout_seller);
	}

	@Override
	protected void getExras() {
		// This value is replaced by the good's own shop id once the good detail arrives.
		shop_id = mIntent.getStringExtra("shop_id");
		goodId = mIntent.getStringExtra("goodId");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				GoodDetailActivity.this.finish();
			}
		});
		tv_title.setText("商品详情");
		btn_share.setOnClickListener(new View.OnClickListener() {//分享
			@Override
			public void onClick(View v) {
				// imgurl and content come from the seller data, so they stay "" until initData has
				// run.
				ToShare mShare = new ToShare(mContext, goodId, imgurl, content, content, "goods");
				mShare.showShare();
			}
		});
		iv_ad.setOnClickListener(new View.OnClickListener() {// 放大图片
			@Override
			public void onClick(View v) {
				ShowLargeImageView view = new ShowLargeImageView(mContext, rootView);
				// Shows the large version of the good's first image.
				view.setImageURL(good.getImgs().get(0).getImgurlbig());
				view.show();
			}
		});
		layout_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, GoodIntroActivity.class);
				it.putExtra("title", good.getName());
				it.putExtra("intro", good.getContent());
				startActivity(it);
			}
		});
		layout_call.setOnClickListener(new View.OnClickListener() {// 呼叫商家
			@Override
			public void onClick(View v) {
				if(seller == null)
					return;
				// Joins the non-empty numbers with commas and then splits them, e.g. only phones 2
				// and 3 set gives "b,c" and then [b, c]; with none set, "".split(",") yields a
				// single empty entry.
				String phones = "";
				if(!isNull(seller.getTelphone1())){
					phones += seller.getTelphone1();
				}
				if(!isNull(seller.getTelphone2()))
					phones += (isNull(phones) ? "" : ",") + seller.getTelphone2();
				if(!isNull(seller.getTelphone3()))
					phones += (isNull(phones) ? "" : ",") + seller.getTelphone3();
				String[] array = phones.split(",");
				showTelephone(array);
			}
		});
		layout_seller.setOnClickListener(new View.OnClickListener() {// 进入商户详情
			@Override
			public void onClick(View v) {
				if(seller == null)
					return;
				Intent it = new Intent(mContext, MySellerDetailActivity.class);
				it.putExtra("id", seller.getId());
				startActivity(it);
			}
		});
	}
	public void showTelephone(String[] phones) {//打电话
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final String[] items = phones;
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The list holds at most three numbers, so positions 0 to 2 cover every entry, and
				// each one dials the number that was picked.
				switch (which) {
				case 0:
					call(items[which]);
					break;
				case 1:
					call(items[which]);
					break;
				case 2:
					call(items[which]);
					break;

				default:
					break;
				}
			}
		});
		builder.show();
	}
	public void call(String phone){
		// Asks for confirmation before dialling; the left button only closes the dialog.
		HemaButtonDialog buttonDialog = new HemaButtonDialog(mContext);
		buttonDialog.setText("确认呼叫电话\n" + phone + "?");
		buttonDialog.setLeftButtonText("取消");
		buttonDialog.setRightButtonText("呼叫");
		buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title_bg));
		buttonDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				// ACTION_CALL starts the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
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
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		// Only the goods request shows a progress dialog; the seller request runs without one.
		switch (information) {
		case GET_GOOD_DETAIL:
			showTextDialog("正在获取商品详情");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_GOOD_DETAIL:
			// This closes the dialog opened in callBeforeDataBack for the same request.
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_SELLER_DETAIL:
			HemaArrayResult<Sellers_detail> sResult = (HemaArrayResult<Sellers_detail>) baseResult;
			// Only the first object of the result is used.
			seller = sResult.getObjects().get(0);
			initData();
			break;
		case GET_GOOD_DETAIL:
			HemaArrayResult<Good_detail> gResult = (HemaArrayResult<Good_detail>) baseResult;
			good = gResult.getObjects().get(0);
			// The good's shop id overrides the intent value. The seller request is sent only when
			// that id is non-empty; otherwise seller stays null and the call and seller clicks do
			// nothing.
			shop_id = good.getShop_id();
			if(!isNull(shop_id))
				getNetWorker().getSellerDetail(getApplicationContext().getUser_2().getToken(), "1", shop_id);
			// The goods fields are filled straight away, without waiting for the seller reply.
			setData(good);
			break;
		}
	}
	private void setData(Good_detail info){
		// The size check guards only the image loading; the text fields below are set either way.
		if(info.getImgs() != null && info.getImgs().size() > 0)
		try {
			URL url = new URL(info.getImgs().get(0).getImgurl());
			imageWorker.loadImage(new XtomImageTask(iv_ad, url, mContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		tv_nameg.setText("" + info.getName());
		// The price is shown as given by the server, prefixed with the yuan sign.
		tv_price.setText("￥" + info.getPrice());
		tv_introg.setText("" + info.getContent());
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Both requests show the server's message the same way, with no retry.
		case GET_SELLER_DETAIL:
		case GET_GOOD_DETAIL:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_SELLER_DETAIL:
		case GET_GOOD_DETAIL:
			// The numeric failure type is turned into display text by CJZXUtil.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		}
	}

}
