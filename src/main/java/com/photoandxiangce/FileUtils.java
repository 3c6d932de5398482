package com.photoandxiangce;

import android.os.Environment;

import java.io.File;

/**
 * 图片临时文件: the folder where picked pictures are saved before upload.
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/** Deletes the temporary pictures and their folder. */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
