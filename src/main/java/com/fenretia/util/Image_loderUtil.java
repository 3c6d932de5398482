package com.fenretia.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welvatro.cjzx.R;

/**
 * 图片加载的公用显示选项
 */
public class Image_loderUtil {
	private static DisplayImageOptions options;

	/** The display options shared by the avatar and picture lists: placeholders, memory and disc cache. */
	public static DisplayImageOptions image_loderUtil() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}
}
