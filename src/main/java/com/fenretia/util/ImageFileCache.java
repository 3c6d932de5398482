package com.fenretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存: one file per image URL in the app's cache folder.
 */
public class ImageFileCache {
	private final File dir;

	public ImageFileCache(Context context) {
		dir = new File(context.getCacheDir(), "ImgCach");
	}

	/** The cached picture of this URL, or null when it has not been saved yet. */
	public Bitmap getImage(String url) {
		File file = fileOf(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || url == null) {
			return;
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(url));
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File fileOf(String url) {
		return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + ".cach");
	}
}
