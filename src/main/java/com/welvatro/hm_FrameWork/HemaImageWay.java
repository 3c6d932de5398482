/*
 * Lets the user pick a picture from the gallery or take a photo, launching the matching system
 * activity for a result under the caller's request code. For the camera, the target file is chosen
 * before launch and its path is kept. The caller reads getCameraImage in onActivityResult to find
 * the photo.
 */
package com.welvatro.hm_FrameWork;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择图片来源：相册或照相机。结果回到Activity的onActivityResult，
 * 请求码分别为albumRequestCode和cameraRequestCode。
 */
public class HemaImageWay {
	protected Context mContext;
	protected int albumRequestCode;
	protected int cameraRequestCode;
	private String cameraImage;

	public HemaImageWay(Context context, int albumRequestCode,
			int cameraRequestCode) {
		this.mContext = context;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/** 显示选择框 */
	public void show() {
		new AlertDialog.Builder(mContext).setItems(
				new String[] { "相册", "拍照", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Index 0 opens the album and 1 the camera; index 2 only dismisses the
						// dialog.
						if (which == 0) {
							album();
						} else if (which == 1) {
							camera();
						}
					}
				}).show();
	}

	/** 从相册选择 */
	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(it, albumRequestCode);
	}

	/** 拍照，照片保存到getCameraImage()的路径 */
	public void camera() {
		// Uses the external cache dir, and falls back to the internal cache dir when
		// getExternalCacheDir returns null.
		File dir = new File(mContext.getExternalCacheDir() == null ? mContext
				.getCacheDir() : mContext.getExternalCacheDir(), "camera");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// The path is stored before launch and overwrites any earlier one. The context must be an
		// Activity for the cast below.
		cameraImage = file.getPath();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) mContext).startActivityForResult(it, cameraRequestCode);
	}

	/** 最近一次拍照的图片路径 */
	public String getCameraImage() {
		return cameraImage;
	}
}
