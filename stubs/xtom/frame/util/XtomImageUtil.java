// Stands in for the xtom.frame library (not served by any registry): picture helpers.
package xtom.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class XtomImageUtil {

	/**
	 * Writes the picture at path as a JPEG in saveDir and returns the new file's path. It is
	 * scaled down to at most width pixels wide and height pixels high and written at quality.
	 */
	public static String compressPictureWithSaveDir(String path, int height, int width, int quality,
			String saveDir, Context context) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		new File(saveDir).mkdirs();
		File out = new File(saveDir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bytes.writeTo(fos);
		} finally {
			fos.close();
		}
		return out.getPath();
	}

	/** A copy of bitmap with its corners rounded by radius pixels (a large radius gives a circle or pill). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2f);
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
