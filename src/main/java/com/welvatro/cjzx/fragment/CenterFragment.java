/*
 * Shows the logged-in user's nickname, score and avatar, and opens the personal-center screens.
 * Each entry row is a LinearLayout whose clicks go to onClick, which maps the row's id to an
 * activity class. The views are looked up in findView and wired in setListener, and setUser fills
 * them from the application's current user. The network callbacks are present but empty, since
 * nothing in this fragment sends a request.
 */
package com.welvatro.cjzx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXFragment;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MyCollectActivity;
import com.welvatro.cjzx.activity.MyOrderActivity;
import com.welvatro.cjzx.activity.MyShopActivity;
import com.welvatro.cjzx.activity.MyUserNumActivity;
import com.welvatro.cjzx.activity.MyWalletActivity;
import com.welvatro.cjzx.activity.NoticeActivity;
import com.welvatro.cjzx.activity.ScoreShopActivity;
import com.welvatro.cjzx.activity.SettingActivity;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 我的：当前登录用户的头像和昵称，以及个人中心各页面的入口
 */
public class CenterFragment extends CJZXFragment implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_avatar;
	private TextView tv_nickname;
	private TextView tv_score;
	private LinearLayout layout_order, layout_wallet, layout_score,
			layout_collect, layout_notice, layout_shop, layout_usernum,
			layout_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and setUser runs after it, because setUser
		// writes to views that findView assigns.
		setContentView(R.layout.fragment_center);
		super.onCreate(savedInstanceState);
		setUser();
	}

	/**
	 * Reads the user once at creation, so changes made elsewhere show here only when the fragment
	 * is created again.
	 */
	private void setUser() {
		User user = CJZXApplication.getInstance().getUser_2();
		tv_nickname.setText(user.getNickname());
		tv_score.setText("积分：" + user.getScore());
		// With no avatar URL the image view keeps its layout default. A URL that fails to parse
		// shows img_default_avatar.
		if (!isNull(user.getAvatar())) {
			try {
				URL url = new URL(user.getAvatar());
				// Loads through the fragment's imageWorker, with the hosting activity as context.
				imageWorker.loadImage(new XtomImageTask(iv_avatar, url,
						getActivity()));
			} catch (Exception e) {
				iv_avatar.setImageResource(R.drawable.img_default_avatar);
			}
		}
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.text_title);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_score = (TextView) findViewById(R.id.tv_score);
		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		layout_wallet = (LinearLayout) findViewById(R.id.layout_wallet);
		layout_score = (LinearLayout) findViewById(R.id.layout_score);
		layout_collect = (LinearLayout) findViewById(R.id.layout_collect);
		layout_notice = (LinearLayout) findViewById(R.id.layout_notice);
		layout_shop = (LinearLayout) findViewById(R.id.layout_shop);
		layout_usernum = (LinearLayout) findViewById(R.id.layout_usernum);
		layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
	}

	@Override
	protected void setListener() {
		// The title text is set here along with the listeners, once the views exist.
		tv_title.setText("我的");
		layout_order.setOnClickListener(this);
		layout_wallet.setOnClickListener(this);
		layout_score.setOnClickListener(this);
		layout_collect.setOnClickListener(this);
		layout_notice.setOnClickListener(this);
		layout_shop.setOnClickListener(this);
		layout_usernum.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		switch (v.getId()) {
		case R.id.layout_order:
			screen = MyOrderActivity.class;
			break;
		case R.id.layout_wallet:
			screen = MyWalletActivity.class;
			break;
		case R.id.layout_score:
			screen = ScoreShopActivity.class;
			break;
		case R.id.layout_collect:
			screen = MyCollectActivity.class;
			break;
		case R.id.layout_notice:
			screen = NoticeActivity.class;
			break;
		case R.id.layout_shop:
			screen = MyShopActivity.class;
			break;
		case R.id.layout_usernum:
			screen = MyUserNumActivity.class;
			break;
		// Every id not listed above, including layout_setting, opens SettingActivity.
		default:
			screen = SettingActivity.class;
			break;
		}
		// Each entry starts its screen with a plain intent and no extras.
		startActivity(new Intent(getActivity(), screen));
	}

	/**
	 * Left empty, like the other callbacks below, because this fragment sends no request.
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
