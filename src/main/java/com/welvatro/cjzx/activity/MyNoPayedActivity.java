/*
 * Shows one unpaid order from strings passed in the launching Intent, and lets the user change its
 * delivery address, go on to payment, or cancel it. getExras copies the extras into fields and
 * findView binds the layout's views. initData then writes the fields into those views, so it needs
 * both to have run first. The address row and the pay button start other screens for a result, and
 * only the address result is applied here. The cancel button sends a TRADE_SAVEOPERATE request,
 * and the four network callbacks show its progress, success and failure.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/*
 * 未付款
 * */
public class MyNoPayedActivity extends CJZXActivity {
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
	private LinearLayout layout_edit;
	private Button btn1, btn2;
	private String ordernum;
	private String goodname;
	private String goodcount;
	private String price;
	private String totalprice;
	private String pname;
	private String path;
	private String address;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that findViewById in findView can find these
		// views.
		setContentView(R.layout.activity_nopayed);
		super.onCreate(savedInstanceState);
		// Runs last because it reads the extras and views that getExras and findView fill in.
		initData();
	}

	private void initData() {
		// With a usable path, imageWorker loads the picture; otherwise iv_pic keeps the image from
		// the layout.
		if (!isNull(path)) {
			URL url;
			try {
				url = new URL(path);
				imageWorker.loadImage(new XtomImageTask(iv_pic, url, mContext));
			} catch (MalformedURLException e) {
				// A path that is not a valid URL falls back to the default image instead of
				// leaving the view empty.
				iv_pic.setImageResource(R.drawable.default_img);
				e.printStackTrace();
			}
		}
		tv_ordernum.setText("订单号：" + ordernum);
		tv_name.setText(goodname);
		// Count and prices are shown as given, with prefixes added: goodcount "3" shows as *3, and
		// totalprice "25.00" as 合计 ￥25.00. A missing extra is joined as the text null.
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
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
	}

	@Override
	protected void getExras() {
		// Each value is a String, and an extra that was not put in the Intent stays null.
		ordernum = mIntent.getStringExtra("ordernum");
		goodname = mIntent.getStringExtra("goodname");
		goodcount = mIntent.getStringExtra("goodcount");
		price = mIntent.getStringExtra("price");
		totalprice = mIntent.getStringExtra("totalprice");
		pname = mIntent.getStringExtra("pname");
		path = mIntent.getStringExtra("path");
		address = mIntent.getStringExtra("address");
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
		tv_title.setText("待付款");
		// INVISIBLE hides the right title button but keeps its space in the title bar.
		btn_right.setVisibility(View.INVISIBLE);
		layout_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AddressManagerActivity.class);
				// Request code 1 ties the picked address to the branch in onActivityResult that
				// updates this screen.
				it.putExtra("flag", "1");
				startActivityForResult(it, 1);
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MyPayActivity.class);
				// The paying screen receives the order id and the total, not the unit price.
				it.putExtra("flag", "2");
				it.putExtra("id", id);
				it.putExtra("price", totalprice);
				startActivityForResult(it, 2);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the cancel operation for this order with the user's token, passing "1" and
				// the two "无" values as they are. The reply arrives in the callbacks below.
				getNetWorker().trade_saveoperate(
						getApplicationContext().getUser_2().getToken(), id,
						"1", "无", "无");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out of the address screen, leave the shown
		// order unchanged.
		if (resultCode == RESULT_OK) {
			log_w("address-->" + data.getStringExtra("address"));
			if (requestCode == 1) {
				if (!isNull(data.getStringExtra("address"))) {
					// Only the address field and the two text views change; the pname field keeps
					// the value from the Intent.
					address = data.getStringExtra("address");
					tv_address.setText(address);
					tv_pname.setText(data.getStringExtra("name"));
				}
			} else if ("2".equals(requestCode)) {

			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TRADE_SAVEOPERATE:
			// A dialog covers the screen while the cancel request is running.
			showTextDialog("正在取消订单");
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
		case TRADE_SAVEOPERATE:
			// Closes the progress dialog opened in callBeforeDataBack once the cancel reply comes
			// back.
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
		case TRADE_SAVEOPERATE:
			// The toast appears only when the server reports success, and the screen stays open
			// either way.
			if (baseResult.isSuccess()) {
				XtomToastUtil.showLongToast(mContext, "已经取消订单");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TRADE_SAVEOPERATE:
			// Shows the server's own message when it rejects the cancel request.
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
		case TRADE_SAVEOPERATE:
			// CJZXUtil.getTaskFailedStr turns failedType into readable text for the dialog.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
}
