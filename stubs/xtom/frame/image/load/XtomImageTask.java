// Stands in for the xtom.frame library (not served by any registry): loads one picture into an ImageView.
package xtom.frame.image.load;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;

/**
 * A picture from a URL (through XtomImageCache) or from a local file path. {@link #load()}
 * reads and decodes it off the UI thread and then calls setBitmap and success, or failed, on
 * the UI thread. Only the newest task of an ImageView sets its picture.
 */
public class XtomImageTask {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "XtomImageTask");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Map<ImageView, XtomImageTask> CURRENT = new WeakHashMap<ImageView, XtomImageTask>();

	protected ImageView imageView;
	protected URL url;
	/** The URL as text, or the local file path. */
	protected String path;
	protected Object context;
	protected Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this(imageView, url.toString(), context, size);
		this.url = url;
	}

	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this.imageView = imageView;
		this.path = path;
		this.context = context;
		this.size = size;
	}

	/** Called on the UI thread before loading starts. */
	public void beforeload() {
	}

	/** Called on the UI thread after setBitmap. */
	public void success() {
	}

	/** Called on the UI thread when the picture could not be had. */
	public void failed() {
	}

	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** Starts the load; call on the UI thread. */
	public void load() {
		synchronized (CURRENT) {
			CURRENT.put(imageView, this);
		}
		beforeload();
		final Context ctx = imageView.getContext();
		if (url != null && XtomConfig.IMAGELOAD_ONLYWIFI && !onWifi(ctx)
				&& !new File(XtomImageCache.getInstance(ctx).getPathAtLoacal(path)).exists()) {
			failed();
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = url == null ? new File(path) : XtomImageCache.getInstance(ctx).fetch(url);
					bitmap = decode(file);
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (CURRENT) {
							if (CURRENT.get(imageView) != XtomImageTask.this) {
								return;
							}
							CURRENT.remove(imageView);
						}
						if (result == null) {
							failed();
						} else {
							setBitmap(result);
							success();
						}
					}
				});
			}
		});
	}

	private Bitmap decode(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (size != null && size.width > 0 && size.height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= size.width && opts.outHeight / (sample * 2) >= size.height) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	private static boolean onWifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The size wanted: the picture is scaled down by powers of two while it stays at least this big. */
	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
