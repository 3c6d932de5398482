// Stands in for the xtom.frame library (not served by any registry): the app's file folders.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {

	public static String getCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	public static String getFileDir(Context context) {
		return context.getFilesDir().getPath();
	}

	/** A folder for short-lived files (such as compressed pictures), made when missing. */
	public static String getTempFileDir(Context context) {
		File dir = new File(context.getCacheDir(), "temp");
		dir.mkdirs();
		return dir.getPath();
	}
}
