// Stands in for the xtom.frame library (not served by any registry): pictures cached as files by URL.
package xtom.frame.image.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

public class XtomImageCache {
	private final File dir;

	private XtomImageCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	public static XtomImageCache getInstance(Context context) {
		return new XtomImageCache(context);
	}

	/** Where the picture of url is (or would be) kept. */
	public String getPathAtLoacal(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length()).getPath();
	}

	/** The cached file of url, downloaded first when it is not cached yet. */
	public File fetch(URL url) throws IOException {
		File file = new File(getPathAtLoacal(url.toString()));
		if (file.exists()) {
			return file;
		}
		dir.mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot save " + file);
		}
		return file;
	}

	/** Deletes every cached picture. */
	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
