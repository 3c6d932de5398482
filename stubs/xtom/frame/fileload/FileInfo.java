// Stands in for the xtom.frame library (not served by any registry): progress of one download.
package xtom.frame.fileload;

import java.util.concurrent.atomic.AtomicInteger;

public class FileInfo {
	private volatile int contentLength;
	private final AtomicInteger currentLength = new AtomicInteger();

	/** Bytes the server announced; 0 while unknown. */
	public int getContentLength() {
		return contentLength;
	}

	/** Bytes received so far. */
	public int getCurrentLength() {
		return currentLength.get();
	}

	void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	void add(int n) {
		currentLength.addAndGet(n);
	}
}
