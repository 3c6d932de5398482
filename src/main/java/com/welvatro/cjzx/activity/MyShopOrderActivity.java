/*
 * Manages a shop's orders in a two-page view pager, with a radio group kept in step with the
 * visible page. Each page is built by MyShopOrderPagerAdapter from a type code and the shop id.
 * Shipping an order comes back through onActivityResult with request code 11, which sends
 * trade_saveoperate with keytype "2". The success callback picks its message from the keytype of
 * the finished request and then reloads the visible page. Every callback acts only on
 * TRADE_SAVEOPERATE tasks and ignores all others.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.MyShopOrderPagerAdapter;
import com.welvatro.cjzx.adapter.MyShopOrderPagerAdapter.Params;
import com.welvatro.cjzx.view.NoScrollViewPager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

/**
 * 店铺的订单管理：待发货(发货时填快递单号)和退货单(同意或拒绝)
 */
public class MyShopOrderActivity extends CJZXActivity {
	private ImageButton btn_left;
	private TextView tv_title;
	private Button btn_right;
	private RadioGroup radioGroup;
	private NoScrollViewPager viewPager;
	/**
	 * Read from the "shop_id" extra and passed unchanged to both pages; it stays null when the
	 * extra is absent.
	 */
	private String shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myshoporder);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it needs viewPager and shop_id, which are only set by
		// findView and getExras.
		initData();
	}

	private void initData() {
		ArrayList<Params> list = new ArrayList<Params>();
		// Page 0 gets type code "8" and page 1 gets "9"; both codes go to the pager adapter as
		// they stand.
		list.add(new Params("8", shop_id));
		list.add(new Params("9", shop_id));
		viewPager.setAdapter(new MyShopOrderPagerAdapter(this, list));
	}

	/**
	 * 当前页重新加载
	 */
	private void refreshCurrent() {
		// Uses the current item index as a child index, so it relies on the pager's children being
		// in page order. With the large offscreen limit, both pages stay attached.
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) viewPager.getChildAt(
				viewPager.getCurrentItem()).findViewById(R.id.refreshLoadmoreLayout);
		// Triggers a reload by calling the layout's own start listener with the layout itself, the
		// same path a pull-to-refresh takes.
		layout.getOnStartListener().onStartRefresh(layout);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		tv_title = (TextView) findViewById(R.id.text_title);
		btn_right = (Button) findViewById(R.id.button_title_right);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("shop_id");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("订单管理");
		btn_right.setVisibility(View.GONE);
		// A limit of 100 is far above the two pages, so neither page is torn down when off screen
		// and its loaded list survives a switch.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 0 maps to rbt0 and any other position to rbt1. Checking a button fires
				// the checked-change listener, which asks for the page already shown, so the echo
				// stops there.
				radioGroup.check(position == 0 ? R.id.rbt0 : R.id.rbt1);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rbt0 selects page 1, mirroring the mapping in onPageSelected.
				viewPager.setCurrentItem(checkedId == R.id.rbt0 ? 0 : 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11: InputNumberActivity带回订单id和快递单号，发货
		if (resultCode == RESULT_OK && requestCode == 11) {
			// The order id and express number come from the returned intent; "2" is the keytype
			// that the success callback reads back. The data intent must be non-null here.
			getNetWorker().trade_saveoperate(getApplicationContext().getUser_2().getToken(),
					data.getStringExtra("id"), "2", data.getStringExtra("number"), "无");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The submitting dialog is tied to this request only, and callAfterDataBack removes it
		// under the same test.
		if (netTask.getHttpInformation() == CJZXHttpInformation.TRADE_SAVEOPERATE) {
			showProgressDialog("正在提交");
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		if (netTask.getHttpInformation() == CJZXHttpInformation.TRADE_SAVEOPERATE) {
			cancelProgressDialog();
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		if (netTask.getHttpInformation() == CJZXHttpInformation.TRADE_SAVEOPERATE) {
			// The keytype is read back from the finished task's params. For example, "2" shows
			// shipped, "6" shows return agreed, and any other value shows return refused.
			String keytype = netTask.getParams().get("keytype");
			showTextDialog("2".equals(keytype) ? "已发货" : "6".equals(keytype) ? "已同意退货" : "已拒绝退货");
			refreshCurrent();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		if (netTask.getHttpInformation() == CJZXHttpInformation.TRADE_SAVEOPERATE) {
			showTextDialog(baseResult.getMsg());
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		if (netTask.getHttpInformation() == CJZXHttpInformation.TRADE_SAVEOPERATE) {
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
		}
	}
}
