// Stands in for the xtom.frame library (not served by any registry): HTTP POST over HttpURLConnection with a session cookie.
package xtom.frame.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class XtomHttpUtil {
	/** The server's session cookie ("name=value"), kept from its first Set-Cookie and sent back; null sends none. */
	public static String sessionID;

	/** POSTs params as a form; with files (field name to local path) as multipart. Returns the reply body. */
	public static String sendPOSTForString(String path, Map<String, String> params, Map<String, String> files,
			String encoding) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		if (sessionID != null) {
			conn.setRequestProperty("Cookie", sessionID);
		}
		try {
			if (files == null || files.isEmpty()) {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
					}
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes(encoding));
				out.close();
			} else {
				String boundary = "----xtom" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(encoding));
					}
				}
				for (Map.Entry<String, String> e : files.entrySet()) {
					File file = new File(e.getValue());
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes(encoding));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(encoding));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + path);
			}
			String cookie = conn.getHeaderField("Set-Cookie");
			if (sessionID == null && cookie != null) {
				sessionID = cookie.split(";")[0];
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			return body.toString(encoding);
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
