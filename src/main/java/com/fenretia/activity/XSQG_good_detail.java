/*
 * Reuses the Good_detail screen for one flash-sale item. initView adds the countdown and hides the
 * add-to-cart button and the comment title. load fetches the item from Url.Timegoods_index on a
 * worker thread, and show fills the inherited views on the UI thread. loaded reports whether the
 * data has arrived, and payIntent builds the purchase intent from it with the sale price.
 */
package com.fenretia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.SnapUpCountDownTimerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welvatro.cjzx.R;
import com.fenretia.model.Url;
import com.fenretia.model.XianShiQiangGou;
import com.fenretia.util.Image_loderUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购详情: the flash-sale goods handed over as "id", its sale price and the time left; bought at once through
 * Payment_two_two (it goes into no cart).
 */
public class XSQG_good_detail extends Good_detail {
	XianShiQiangGou xsqg;
	private SnapUpCountDownTimerView count_down;

	@Override
	protected void initView() {
		super.initView();
		count_down = (SnapUpCountDownTimerView) head.findViewById(R.id.count_down);
		count_down.setVisibility(View.VISIBLE);
		findViewById(R.id.add_car).setVisibility(View.GONE);
		head.findViewById(R.id.discuss_title).setVisibility(View.GONE);
	}

	@Override
	protected void load() {
		// good_id, like client and the view fields, is inherited; payIntent also sends it as
		// goods_id.
		good_id = getIntent().getStringExtra("id");
		final Request request = new Request.Builder().url(Url.Timegoods_index)
				.post(new FormEncodingBuilder().add("id", good_id).build()).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					final String msg = response.body().string();
					final JSONObject jo = new JSONObject(msg);
					// Parsing stays on the worker thread, but the status check and show run on the
					// UI thread because show sets views; a false or missing status shows the
					// server's msg text, which is empty if msg is absent.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (jo.optBoolean("status")) {
								xsqg = new Gson().fromJson(msg, XianShiQiangGou.class);
								show();
							} else {
								Toast.makeText(XSQG_good_detail.this, jo.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					showLoadError();
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadError();
				}
			}
		}).start();
	}

	private void showLoadError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(XSQG_good_detail.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show() {
		// Only the first good_result is shown, so the list must hold at least one entry.
		XianShiQiangGou.Infor.Good_result good = xsqg.getInfor().getGood_result().get(0);
		good_name.setText(good.getName());
		good_price.setText("￥" + good.getNew_price());
		ord_price.setText("￥" + good.getPrice());
		sellcount.setText("剩余" + good.getNum() + "件");
		ImageLoader.getInstance().displayImage(good.getAvatar(), good_img, Image_loderUtil.image_loderUtil());
		// result_time is a count of seconds split into hours, minutes and seconds: for 3725 that
		// is 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5. Hours are not wrapped, so 90000
		// seconds gives 25.
		int time = Integer.parseInt(xsqg.getInfor().getResult_time());
		count_down.setTime(0, time / 3600, time / 60 % 60, time % 60);
		count_down.start();
		lv_discuss.setAdapter(new ArrayAdapter<String>(this, 0)); // the header is drawn with the list; no comments here
	}

	@Override
	protected boolean loaded() {
		return xsqg != null;
	}

	@Override
	protected Intent payIntent() {
		XianShiQiangGou.Infor.Good_result good = xsqg.getInfor().getGood_result().get(0);
		Intent intent = new Intent(this, Payment_two_two.class);
		intent.putExtra("goods_id", good_id);
		intent.putExtra("goods_name", good.getName());
		// The sale price new_price is passed, not the ordinary price.
		intent.putExtra("price", good.getNew_price());
		return intent;
	}

	@Override
	protected void onDestroy() {
		// Stops the running countdown before the activity goes away.
		count_down.stop();
		super.onDestroy();
	}
}
