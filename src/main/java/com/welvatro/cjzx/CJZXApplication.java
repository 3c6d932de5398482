/*
 * Keeps the running Application in a static field for getInstance, and holds the logged-in User
 * and the SysInitInfo as plain fields set by other code. onCreate also initializes the shared
 * ImageLoader with its default configuration.
 */
package com.welvatro.cjzx;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;

/**
 * 应用：保存当前登录用户和系统初始化信息
 */
public class CJZXApplication extends Application {
	private static CJZXApplication application;
	private User user;
	private SysInitInfo sysInitInfo;

	@Override
	public void onCreate() {
		// getInstance returns null until Android has called this onCreate.
		application = this;
		super.onCreate();
		// 图片加载器：com.fenretia 的列表和详情页用它显示网络图片
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static CJZXApplication getInstance() {
		return application;
	}

	/**
	 * 当前登录用户，未登录时为null（Context已有返回UserHandle的getUser()，所以用此名）
	 */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}
}
