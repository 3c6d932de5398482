/*
 * Builds and shows a one-key share panel for an item identified by type and id. The constructor
 * stores the context and item fields. The first showShare call configures a single OnekeyShare
 * with the title, text, image, a link, a comment, a site name and a custom "other" entry, and
 * every call then shows that same panel. The link joins the server plugin base path from the
 * application's init info with the type and id. The image is the cached copy of imgurl if its file
 * exists; otherwise it is a launcher-icon PNG that getLogoImagePath writes once into the cache
 * directory.
 */
package com.welvatro.cjzx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.cjzx.activity.ShareActivity;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import xtom.frame.XtomObject;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class ToShare extends XtomObject {

	private Context mContext;
	private OnekeyShare oks;
	private String title;
	private String content;
	private String imgurl;
	private String type;
	private String id;

	public ToShare(Context context, String id, String imgurl, String title,
			String content, String type) {
		super();
		this.mContext = context;
		this.imgurl = imgurl;
		this.title = title;
		// A title that XtomBaseUtil.isNull rejects is replaced by a fixed default.
		if (XtomBaseUtil.isNull(title)) {
			this.title = "车界资讯";
		}
		this.content = content;
		this.type = type;
		this.id = id;
	}

	public void showShare() {
		CJZXApplication application = CJZXApplication.getInstance();
		User user = application.getUser_2();
		// Setup runs only once, so the title, type, id, image and plugin path read here stay fixed
		// for later calls on this instance.
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(title);

			CJZXApplication mApplication = CJZXApplication.getInstance();
			SysInitInfo sysInitInfo = mApplication.getSysInitInfo();
			String sys_plugins = sysInitInfo.getSys_plugins();

			// Requires system init info to be loaded before the first call. For example, type 2
			// and id 15 give sys_plugins + "share/sdk.php?keytype=2&id=15".
			String path = sys_plugins + "share/sdk.php" + "?keytype=" + type
					+ "&id=" + id;

			log_i("path=" + path);

			oks.setText(content);

			if (!isNull(imgurl)) {
				// Overwrites the imgurl field with the local cache path; the cached file is shared
				// only if it already exists on disk.
				imgurl = XtomImageCache.getInstance(mContext).getPathAtLoacal(
						imgurl);
				File file = new File(imgurl);
				if (file.exists()) {
					oks.setImagePath(imgurl);
				} else {
					imgurl = getLogoImagePath();
					oks.setImagePath(imgurl);
				}
			} else {
				imgurl = getLogoImagePath();
				oks.setImagePath(imgurl);
			}

			oks.setUrl(path);

			oks.setComment("给力，相当给力！");
			// site是分享此内容的网站名称
			oks.setSite(mContext.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(path);

			Bitmap enableLogo = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.logo_other);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					// The "other" entry opens ShareActivity with the id and type extras only when
					// both are non-empty; otherwise the click does nothing.
					if (!isNull(type) && !isNull(id)) {
						Intent it = new Intent(mContext, ShareActivity.class);
						it.putExtra("id", id);
						it.putExtra("type", type);
						mContext.startActivity(it);
					}
				}
			};
			oks.setCustomerLogo(enableLogo, null, "其他", listener);

			oks.setCallback(new PlatformActionListener() {

				public void onError(Platform platform, int action,
						Throwable throwable) {
				}

				public void onComplete(Platform platform, int aciton,
						HashMap<String, Object> res) {

					CJZXApplication application = CJZXApplication.getInstance();
					User user = application.getUser_2();
					String token = user.getToken();
				}

				public void onCancel(Platform platform, int action) {
				}
			});
		}

		// Runs on every call and reuses the panel built on the first call.
		oks.show(mContext);
	}

	/**
	 * 得到分享图片的默认路径
	 */
	private String getLogoImagePath() {
		// The result is <cache dir>/images/icon.png, with the directory created if missing. An
		// existing file is returned as is. Otherwise the launcher icon is written there as a PNG
		// at quality 100. Any throwable is printed and makes the method return null.
		String logoImgDir = null;
		try {
			logoImgDir = XtomFileUtil.getCacheDir(mContext)
					+ File.separator + "images" + File.separator;
			File file = new File(logoImgDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			logoImgDir = logoImgDir + "icon.png";
			file = new File(logoImgDir);
			if (file.exists()) {
				return logoImgDir;
			}
			// An empty file is created first and then filled by the compressed bitmap through the
			// stream below.
			file.createNewFile();
			Bitmap pic = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_launcher);
			FileOutputStream fos = new FileOutputStream(file);
			pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable t) {
			t.printStackTrace();
			logoImgDir = null;
		}
		return logoImgDir;
	}
}
