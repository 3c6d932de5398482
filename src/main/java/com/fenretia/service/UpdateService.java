/*
 * A started service fetches the version check on a worker thread, reads "update" and "url" from
 * its "infor" object, and streams the apk to disk. It then posts 1 or 2 to the handler on the main
 * thread. The handler either launches the installer or shows the failure, and then stops the
 * service. The apk field is the state shared between the two threads.
 */
package com.fenretia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.fenretia.model.Url;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载新版本: asks the version check (Url.updatelvs) for the newest version and its "url", saves the
 * apk as files/apps/cjzx_<version>.apk and hands it to the installer as a content URI.
 */
public class UpdateService extends Service {
	/**
	 * One client serves both the version request and the download.
	 */
	private OkHttpClient client = new OkHttpClient();
	/**
	 * Written on the worker thread before message 1 is sent, and read by the handler. Posting the
	 * message after the write keeps that order.
	 */
	private File apk;

	/**
	 * Created while the service is constructed on the main thread. With no Looper argument it
	 * binds to that thread, so the toasts and startActivity run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 means the file was saved, and any other value means the check or the download
			// failed.
			if (msg.what == 1) {
				Toast.makeText(UpdateService.this, "下载完成", Toast.LENGTH_SHORT).show();
				// The apk lies in the app's private files, so the installer reads it through the
				// manifest's FileProvider, with a read grant.
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", apk),
						"application/vnd.android.package-archive");
				// NEW_TASK is needed because startActivity is called from a service context, not
				// from an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			} else {
				Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on success and on failure, so the service never stays running after one
			// attempt.
			stopSelf();
		}
	};

	/**
	 * Started only, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Network calls may not run on the main thread, so the whole check and download runs here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = client.newCall(new Request.Builder().url(Url.updatelvs).build()).execute();
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response);
					}
					// A missing "infor", "update" or "url" throws JSONException and ends in
					// message 2.
					JSONObject infor = new JSONObject(response.body().string()).getJSONObject("infor");
					// For example, update "2.1" gives files/apps/cjzx_2.1.apk.
					apk = new File(getFilesDir(), "apps/cjzx_" + infor.getString("update") + ".apk");
					download(infor.getString("url"), apk);
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
		// If the process is killed, the service is not restarted and no download resumes.
		return START_NOT_STICKY;
	}

	private void download(String url, File file) throws IOException {
		Response response = client.newCall(new Request.Builder().url(url).build()).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("Unexpected code " + response);
		}
		// Creates the apps folder on the first download.
		file.getParentFile().mkdirs();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Copies in 8 KB chunks until read returns -1. The finally block closes both streams
			// even when a read or write throws.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
