/*
 * Runs the splash screen: it shows a server-provided start image, plays the logo animation, and
 * when that ends asks the server for system init data. A successful init is stored on the
 * application and leads to checkLogin, which opens the introduction while the isShowed flag is
 * unset, and otherwise either logs in automatically with saved credentials or goes to the
 * login/register screen. A failed init still continues if init data was already cached on the
 * application; otherwise a dialog is shown. A successful login stores the user, calls
 * XtomActivityManager.finishAll, then opens the main screen, or the city picker when no city and
 * district are saved.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXLocation;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.URL;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动页
 */
public class StartActivity extends CJZXActivity {
	private ImageView imageView;
	private User user;
	/**
	 * True only when the stored isShowed preference is exactly the string true; a missing value
	 * counts as not shown, so the introduction is opened.
	 */
	private boolean isShowed;
	/**
	 * Starts as whatever the application already holds, so getInitFailed can fall back to it when
	 * the init request fails.
	 */
	private SysInitInfo sysInitInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);

		sysInitInfo = getApplicationContext().getSysInitInfo();

		user = getApplicationContext().getUser_2();
		isShowed = "true".equals(XtomSharedPreferencesUtil.get(mContext,
				"isShowed"));
		CJZXLocation.getInstance().saveContext(this);
		init();
	}

	private void init() {
		setStartImage();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.logo);
		animation.setAnimationListener(new StartAnimationListener());
		imageView.startAnimation(animation);
	}

	private class StartAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The init request is sent only after the logo animation finishes, so the splash stays
			// visible for at least the animation's duration.
			getNetWorker().init();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	private void setStartImage() {
		String start_img = null;

		if (sysInitInfo != null) {
			start_img = sysInitInfo.getStart_img();
		}
		// With no start image URL nothing is set here and the layout's own image stays; a
		// malformed URL throws from the URL constructor and falls back to the bundled start
		// drawable.
		if (!isNull(start_img)) {
			try {
				URL url = new URL(start_img);
				imageWorker.loadImage(new ImageTask(imageView, url, mContext));
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.start);
			}
		}
	}

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL t, Object context) {
			super(imageView, t, context);
		}

		@Override
		public void beforeload() {
			imageView.setImageResource(R.drawable.start);
		}

		@Override
		public void failed() {
			log_w("Get image " + path + " failed!!!");
			imageView.setImageResource(R.drawable.start);
		}
	}

	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		HemaArrayResult<?> result;
		switch (information) {
		case CLIENT_LOGIN:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			String username = XtomSharedPreferencesUtil.get(this, "username");
			String password = XtomSharedPreferencesUtil.get(this, "password");
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			XtomActivityManager.finishAll();
			toMain();
			break;

		case INIT:
			result = (HemaArrayResult<?>) baseResult;
			sysInitInfo = (SysInitInfo) result.getObjects().get(0);
			getApplicationContext().setSysInitInfo(sysInitInfo);
			log_w("sysinitInfo-->" + sysInitInfo.toString());
			checkLogin();
			break;
		}
	}

	private void checkLogin() {
		if (!isShowed) {
			Intent it = new Intent(mContext, IntroductionActivity.class);
			startActivity(it);
			finish();
			return;
		}

		// Auto-login is on unless the autoLogin preference is exactly no, so a missing preference
		// still tries to log in; an empty saved username or password sends the user to the
		// login/register screen instead.
		if (isAutoLogin()) {
			String username = XtomSharedPreferencesUtil.get(mContext,
					"username");
			String password = XtomSharedPreferencesUtil.get(mContext,
					"password");
			if (isNull(username) || isNull(password)) {
				toLR();
			} else {
				getNetWorker().clientLogin(username, password);
			}
		} else {
			toLR();
		}
	}

	private void toMain() {
		String city_name = getCityName();
		String district_name = getDistrictName();
		// An empty city or district name means no location has been chosen yet, so the city picker
		// opens instead of the main screen.
		if (isNull(city_name) || isNull(district_name)) {
			Intent it = new Intent(this, CityActivity.class);
			startActivity(it);
			return;
		}

		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
	}

	private void toLR() {
		Intent it = new Intent(this, LRActivity.class);
		startActivity(it);
		finish();
	}

	private boolean isAutoLogin() {
		String str = XtomSharedPreferencesUtil.get(mContext, "autoLogin");
		return !("no".equals(str));
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		// Server failures and data failures are handled the same way, here and in
		// callBackForGetDataFailed: a failed init falls back to cached data, and a failed login
		// goes to the login/register screen.
		switch (information) {
		case INIT:
			getInitFailed();
			break;
		case CLIENT_LOGIN:
			toLR();
			break;
		}
	}

	private void getInitFailed() {
		if (!(sysInitInfo == null)) {
			checkLogin();
		} else {
			showTextDialog("获取系统初始化信息失败啦\n请检查网络连接重试");
			return;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			getInitFailed();
			break;
		case CLIENT_LOGIN:
			toLR();
			break;
		}
	}
}
