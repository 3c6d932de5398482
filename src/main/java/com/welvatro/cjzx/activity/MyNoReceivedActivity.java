/*
 * Shows one order that is awaiting receipt, read-only, from strings passed in the launching
 * Intent. getExras copies the extras into fields and findView binds the views. initData writes the
 * fields into them, so it needs both to have run first. Only the back button acts on this screen,
 * and since no request is sent here, every network callback is empty.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/*
 * 待收货
 * */
public class MyNoReceivedActivity extends CJZXActivity {
	private ImageButton btn_left;
	private TextView tv_title;
	private Button btn_right;
	private TextView tv_ordernum;
	private TextView tv_name;
	private TextView tv_count;
	private TextView tv_price;
	private TextView tv_totalprice;
	private TextView tv_pname;
	private TextView tv_address;
	private ImageView iv_pic;
	private String ordernum;
	private String goodname;
	private String goodcount;
	private String price;
	private String totalprice;
	private String pname;
	private String path;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that findView can look up these views.
		setContentView(R.layout.activity_noreceived);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		// Without a usable path, iv_pic keeps the layout's image, and a malformed URL shows the
		// default image instead.
		if (!isNull(path)) {
			URL url;
			try {
				url = new URL(path);
				imageWorker.loadImage(new XtomImageTask(iv_pic, url, mContext));
			} catch (MalformedURLException e) {
				iv_pic.setImageResource(R.drawable.default_img);
				e.printStackTrace();
			}
		}
		tv_ordernum.setText("订单号：" + ordernum);
		tv_name.setText(goodname);
		// Values are shown as passed, with prefixes such as * before the count and ￥ before the
		// prices. A missing extra shows as the text null.
		tv_count.setText("*" + goodcount);
		tv_price.setText("￥ " + price);
		tv_totalprice.setText("合计 ￥" + totalprice);
		tv_pname.setText(pname);
		tv_address.setText(address);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.text_title);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void getExras() {
		ordernum = mIntent.getStringExtra("ordernum");
		goodname = mIntent.getStringExtra("goodname");
		goodcount = mIntent.getStringExtra("goodcount");
		price = mIntent.getStringExtra("price");
		totalprice = mIntent.getStringExtra("totalprice");
		pname = mIntent.getStringExtra("pname");
		path = mIntent.getStringExtra("path");
		address = mIntent.getStringExtra("address");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fixed title for orders waiting to be received. The right title button is hidden but
		// keeps its space in the title bar.
		tv_title.setText("待收货");
		btn_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Left empty because this screen starts no network task, so there is nothing for these
	 * callbacks to react to.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
