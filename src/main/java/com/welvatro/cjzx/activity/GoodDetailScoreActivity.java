/*
 * Shows one item that is bought with points and lets the user exchange it. onCreate requests the
 * item's detail using the user's token and the id taken from the intent. The network callbacks
 * show a notice while the request runs, keep the first returned item in good and fill the views
 * through initData, or show a message when the request fails. The exchange button compares the
 * user's score with the item's price. When the score is enough, it opens AddressManagerActivity
 * with request code 1, and a RESULT_OK reply from that screen is reported as a successful
 * exchange.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class GoodDetailScoreActivity extends CJZXActivity{
	
	private ImageButton btn_left;
	private Button btn_right;
	private DisplayMetrics dm;
	
	private TextView tv_title;
	
	private String title ;// 标题title
	private String id ;// 商品id
	
	//商品详情
	private ImageView iv_pic ;//图片
	private TextView tv_name ;//商品名称
	private TextView tv_score ;//积分
	private TextView tv_intro ;// 商品描述
	
	private Good_detail good ;//商品
	private LinearLayout layout_pic;
	
	private  Button btn_exchange ;//兑换
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddetail_score);
		// The display metrics are filled before super.onCreate so that dm is ready when findView
		// reads its width.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		super.onCreate(savedInstanceState);
		// The request runs after super.onCreate, so it uses the id that getExras read from the
		// intent.
		getNetWorker().getGoodDetail(getApplicationContext().getUser_2().getToken(), "1", id);
	}
	
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		layout_pic =(LinearLayout) findViewById(R.id.layout_pic);
		
		log_w("width-->"+dm.widthPixels);
		// 图片区域高度与屏幕宽度相同
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels);
		layout_pic.setLayoutParams(params);
		
		tv_name =(TextView) findViewById(R.id.tv_name);
		tv_score =(TextView) findViewById(R.id.tv_score);
		tv_intro =(TextView) findViewById(R.id.tv_intro);
		
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	protected void getExras() {
		title = mIntent.getStringExtra("title");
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
		tv_title.setText("" + title);
		btn_right.setVisibility(View.INVISIBLE);
		
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//去积分商城兑换
				
				String score = getApplicationContext().getUser_2().getScore();
				// good stays null until the detail request succeeds, so a tap before then does
				// nothing.
				if(good == null){
					return;
				}
				String price = good.getScore();
				// An empty score or price counts as 0, so an item with no price can always be
				// exchanged.
				int s=0,p=0;
				if(!isNull(score)){
					s=Integer.parseInt(score);
				}
				if(!isNull(price)){
					p=Integer.parseInt(price);
				}
				// The user needs at least the price. For example, a score of 50 against a price of
				// 80 shows the dialog, while 80 against 80 goes on to the address screen.
				if(s<p){
					showTextDialog("积分不足无法兑换");
				}else{
					Intent it = new Intent(mContext,AddressManagerActivity.class);
					it.putExtra("good_price",good.getScore());
					it.putExtra("goods_id",good.getId());
					it.putExtra("flag", "0");
					// Request code 1 is the value that onActivityResult checks to report the
					// exchange.
					mContext.startActivityForResult(it, 1);
				}
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOOD_DETAIL:
			showTextDialog("正在获取商品详情");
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
		case GET_GOOD_DETAIL:
			HemaArrayResult<Good_detail> gResult = (HemaArrayResult<Good_detail>) baseResult;
			// Only the first object in the array result is kept, and the exchange button reads
			// that item.
			good =gResult.getObjects().get(0);
			initData();
			break;
		default:
			break;
		}
	}

	private void initData(){
		if(good!=null){
			URL url;
			// Only the first image is shown; with no images none is loaded, and a bad URL is
			// logged. The text fields are still filled.
			if (good.getImgs() != null && good.getImgs().size() > 0)
			try {
				url = new URL(good.getImgs().get(0).getImgurl());
				imageWorker.loadImage(new XtomImageTask(iv_pic, url,
						mContext));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			tv_name.setText(""+good.getName());
			tv_score.setText("" + good.getScore());
			tv_intro.setText("" + good.getContent());
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_GOOD_DETAIL:
			// After a server failure, good stays null, so the exchange button keeps doing nothing.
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
			// The failure type is turned into readable text by CJZXUtil before it is shown.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, and request codes other than 1, are ignored without any
		// message.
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
