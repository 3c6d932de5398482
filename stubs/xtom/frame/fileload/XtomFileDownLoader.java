// Stands in for the xtom.frame library (not served by any registry): downloads a file, in ranged parts when the server allows.
package xtom.frame.fileload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Listener calls come on the UI thread; onStart comes from start() itself. */
public class XtomFileDownLoader {
	private final String url;
	private final String savePath;
	private final FileInfo fileInfo = new FileInfo();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int threadCount = 1;
	private XtomDownLoadListener listener;
	private volatile boolean stopped;
	private long lastProgress;

	public XtomFileDownLoader(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = Math.max(1, threadCount);
	}

	public void setXtomDownLoadListener(XtomDownLoadListener listener) {
		this.listener = listener;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void start() {
		stopped = false;
		if (listener != null) {
			listener.onStart(this);
		}
		Thread thread = new Thread("XtomFileDownLoader") {
			@Override
			public void run() {
				final File tmp = new File(savePath + ".tmp");
				int result;
				try {
					tmp.getParentFile().mkdirs();
					download(tmp);
					result = stopped ? 2 : (tmp.renameTo(new File(savePath)) ? 0 : 1);
				} catch (Exception e) {
					result = stopped ? 2 : 1;
				}
				if (result != 0) {
					tmp.delete();
				}
				final int r = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (r == 0) {
							listener.onSuccess(XtomFileDownLoader.this);
						} else if (r == 2) {
							listener.onStop(XtomFileDownLoader.this);
						} else {
							listener.onFailed(XtomFileDownLoader.this);
						}
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the download; onStop follows. */
	public void stop() {
		stopped = true;
	}

	private void download(File tmp) throws Exception {
		HttpURLConnection conn = open(null);
		int length = conn.getContentLength();
		fileInfo.setContentLength(Math.max(length, 0));
		RandomAccessFile file = new RandomAccessFile(tmp, "rw");
		file.setLength(0);
		file.close();
		if (threadCount == 1 || length <= 0 || !"bytes".equals(conn.getHeaderField("Accept-Ranges"))) {
			copy(conn, tmp, 0);
			return;
		}
		conn.disconnect();
		final List<Exception> errors = new ArrayList<Exception>();
		List<Thread> parts = new ArrayList<Thread>();
		int part = (length + threadCount - 1) / threadCount;
		for (int start = 0; start < length; start += part) {
			final int from = start, to = Math.min(start + part, length) - 1;
			final File target = tmp;
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						copy(open("bytes=" + from + "-" + to), target, from);
					} catch (Exception e) {
						synchronized (errors) {
							errors.add(e);
						}
					}
				}
			};
			parts.add(t);
			t.start();
		}
		for (Thread t : parts) {
			t.join();
		}
		if (!errors.isEmpty()) {
			throw errors.get(0);
		}
	}

	private HttpURLConnection open(String range) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (range != null) {
			conn.setRequestProperty("Range", range);
		}
		int code = conn.getResponseCode();
		if (code != (range == null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_PARTIAL)) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return conn;
	}

	private void copy(HttpURLConnection conn, File tmp, long offset) throws IOException {
		RandomAccessFile out = new RandomAccessFile(tmp, "rw");
		InputStream in = conn.getInputStream();
		try {
			out.seek(offset);
			byte[] buf = new byte[8192];
			for (int n; !stopped && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				fileInfo.add(n);
				progress();
			}
		} finally {
			in.close();
			out.close();
			conn.disconnect();
		}
	}

	private synchronized void progress() {
		long now = System.currentTimeMillis();
		if (now - lastProgress < 100 && fileInfo.getCurrentLength() < fileInfo.getContentLength()) {
			return;
		}
		lastProgress = now;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoading(XtomFileDownLoader.this);
				}
			}
		});
	}

	public interface XtomDownLoadListener {
		void onStart(XtomFileDownLoader loader);

		void onLoading(XtomFileDownLoader loader);

		void onSuccess(XtomFileDownLoader loader);

		void onFailed(XtomFileDownLoader loader);

		void onStop(XtomFileDownLoader loader);
	}
}
