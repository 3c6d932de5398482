/*
 * Shows one product's detail and lets the user exchange it for points plus cash. onCreate requests
 * the detail by the "id" extra, and a successful reply stores it in good and fills the views
 * through initData. The exchange button then requests the user's address list. The first address
 * is used to place a quantity-1 trade, or the user is sent to AddressManagerActivity if none
 * exist. A successful trade opens MyOrderActivity.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.AddressInfo;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 1元购详情页面
 * 
 */
public class GoodDetailOneBuyActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private String id;
	private Button btn_exchange;// 兑换
	private TextView tv_title, tv_name, tv_intro, tv_price;
	/**
	 * Null until the detail request succeeds; the exchange button and initData both check it
	 * before use.
	 */
	private Good_detail good;
	private ImageView iv_pic;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddetail_onebuy);
		super.onCreate(savedInstanceState);

		// The token comes from the user object and id from the intent extras, so id must already
		// be set when this request is sent.
		getNetWorker().getGoodDetail(
				getApplicationContext().getUser_2().getToken(), "1", id);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);// 返回
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		tv_price = (TextView) findViewById(R.id.tv_price);

	}

	@Override
	protected void getExras() {
		title = mIntent.getStringExtra("title");
		id = mIntent.getStringExtra("id");

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Concatenation with "" shows the text "null" rather than failing when the "title" extra
		// is absent.
		tv_title.setText("" + title);
		btn_right.setVisibility(View.INVISIBLE);

		btn_exchange.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// Taps before the detail has arrived do nothing, since good.getId() is needed
				// later to place the trade.
				if (good != null) {
					getNetWorker().address_list(getApplicationContext().getUser_2().getToken(),
							"0");
				}

			}
		});

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// ADDRESS_LIST falls to default, so the address lookup runs without a progress dialog.
		switch (information) {
		case GET_GOOD_DETAIL:
			showTextDialog("正在获取商品详情");
			break;
		case TRADE_ADD:
			showTextDialog("正在提交订单");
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
		case GET_GOOD_DETAIL:
			cancelProgressDialog();
			break;
		case TRADE_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOOD_DETAIL:
			HemaArrayResult<Good_detail> gResult = (HemaArrayResult<Good_detail>) baseResult;
			// Only the first returned object is used as the product.
			good = gResult.getObjects().get(0);
			initData();
			break;
		case ADDRESS_LIST:
			HemaPageArrayResult<AddressInfo> aResult = (HemaPageArrayResult<AddressInfo>) baseResult;
			// A null list and an empty list are treated the same and both lead to the address
			// manager.
			if (aResult.getObjects() != null
					&& aResult.getObjects().size() != 0) {
				AddressInfo info = aResult.getObjects().get(0);
				// The address field is the two parts joined with no separator, e.g. "CityA" +
				// "Room 5" gives "CityARoom 5".
				getNetWorker().trade_add(
						getApplicationContext().getUser_2().getToken(),
						good.getId(), "1", info.getName(), info.getMobile(),
						info.getAddress() + info.getAddress_detail());
			}else{
				// The "flag" extra of "1" is passed on to the address screen; the trade is not
				// retried here after an address is added.
				XtomToastUtil.showLongToast(mContext, "请先填写地址");
				Intent it = new Intent(mContext, AddressManagerActivity.class);
				it.putExtra("flag", "1");
				mContext.startActivity(it);
			}

			break;
		case TRADE_ADD:
			// The order list opens only when the result reports success; otherwise nothing is
			// shown.
			if (baseResult.isSuccess()) {
				Intent it = new Intent(mContext, MyOrderActivity.class);
				mContext.startActivity(it);
			}

			break;

		default:
			break;
		}

	}

	private void initData() {
		if (good != null) {
			// With no images, path stays empty, new URL("") throws MalformedURLException, and the
			// default image is shown instead.
			String path = "";
			if (good.getImgs() != null && good.getImgs().size() != 0) {
				path = good.getImgs().get(0).getImgurl();
			}
			try {
				URL url = new URL(path);
				imageWorker.loadImage(new XtomImageTask(iv_pic, url, mContext));
			} catch (MalformedURLException e) {
				iv_pic.setImageResource(R.drawable.default_img);
				e.printStackTrace();
			}
			tv_name.setText(good.getName());
			tv_intro.setText(good.getContent());
			// Score and price are joined into one label, e.g. score 100 and price 1 give
			// "100积分+1元".
			tv_price.setText(good.getScore() + "积分+" + good.getPrice() + "元");
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only detail-request failures are shown; failed address or trade requests pass silently.
		case GET_GOOD_DETAIL:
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
		case GET_GOOD_DETAIL:
			// The failure type is turned into a message by CJZXUtil before it is shown.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK with request code 1 shows the success dialog; every other result is
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				showTextDialog("兑换商品成功");
				break;
			default:
				break;
			}
		}

	}
}
