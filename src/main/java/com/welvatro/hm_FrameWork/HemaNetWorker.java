/*
 * Runs HemaNetTask requests on a shared background pool and delivers the outcome through
 * OnTaskExecuteListener on the main thread. Each reply is read as a HemaBaseResult and, when
 * successful, parsed by the task. A reply with error code 102, for a task whose params hold a
 * token, first triggers the subclass's auto-login task. If the login succeeds, the original task
 * is resent with the new token. cancelTasks empties runningTasks so that late replies are dropped.
 */
package com.welvatro.hm_FrameWork;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomHttpUtil;

/**
 * 网络请求执行者：在后台线程以POST提交任务的参数和文件，用任务的parse解析返回的JSON，
 * 再在主线程回调OnTaskExecuteListener。登录失效时先自动登录，再重新执行原任务。
 */
public abstract class HemaNetWorker extends XtomObject {
	/** 获取数据失败的类型：其他错误 */
	public static final int FAILED_OTHER = -1;
	/** 获取数据失败的类型：网络请求失败 */
	public static final int FAILED_HTTP = -2;
	/** 获取数据失败的类型：数据解析出错 */
	public static final int FAILED_DATAPARSE = -3;
	/** 获取数据失败的类型：没有网络 */
	public static final int FAILED_NONETWORK = -4;
	/** 服务器错误码：登录失效（token无效），需要重新登录 */
	public static final int ERROR_INVALID_TOKEN = 102;

	/**
	 * Shared by all workers; cached threads let several requests run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	protected Context mContext;
	private OnTaskExecuteListener listener;
	/** 执行中的任务，cancelTasks后回来的结果不再回调 */
	private final Set<HemaNetTask> runningTasks = Collections
			.synchronizedSet(new HashSet<HemaNetTask>());

	public HemaNetWorker(Context context) {
		this.mContext = context;
	}

	/**
	 * 登录失效时用来自动登录的任务
	 *
	 * @return 没有保存的账号时返回null
	 */
	protected abstract HemaNetTask getAutoLoginTask();

	/**
	 * 自动登录成功
	 *
	 * @return 新的token，用来重新执行原任务
	 */
	protected abstract String onAutoLoginSuccess(HemaBaseResult result);

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	public OnTaskExecuteListener getOnTaskExecuteListener() {
		return listener;
	}

	/** 执行任务 */
	public void executeTask(HemaNetTask task) {
		// onPreExecute fires synchronously on the caller's thread. With no network, the end and
		// failure callbacks are posted to the main thread rather than called inline.
		if (listener != null) {
			listener.onPreExecute(this, task);
		}
		if (!hasNetwork()) {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onPostExecute(HemaNetWorker.this, task);
						listener.onExecuteFailed(HemaNetWorker.this, task,
								FAILED_NONETWORK);
					}
				}
			});
			return;
		}
		start(task, null);
	}

	/** 取消所有执行中的任务（不再回调） */
	public void cancelTasks() {
		// In-flight requests keep running. Only their callbacks are skipped, because the posted
		// runnable finds the task gone from the set.
		runningTasks.clear();
	}

	private boolean hasNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as connected, so the request is still tried.
		if (cm == null) {
			return true;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @param loginFor
	 *            task为自动登录任务时，登录后要重新执行的任务，否则为null
	 */
	private void start(final HemaNetTask task, final HemaNetTask loginFor) {
		runningTasks.add(task);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HemaBaseResult result = null;
				int failedType = 0;
				try {
					String text = XtomHttpUtil.sendPOSTForString(task
							.getHttpInformation().getUrlPath(), task.getParams(),
							task.getFiles(), "UTF-8");
					log_d(task.getHttpInformation().getDescription() + " -> "
							+ text);
					JSONObject jsonObject = new JSONObject(text.trim());
					result = new HemaBaseResult(jsonObject);
					// A reply with success false keeps the plain HemaBaseResult, so a server
					// failure never reaches the task's parse.
					if (result.isSuccess()) {
						result = (HemaBaseResult) task.parse(jsonObject);
					}
				} catch (IOException e) {
					failedType = FAILED_HTTP;
				} catch (JSONException e) {
					failedType = FAILED_DATAPARSE;
				} catch (DataParseException e) {
					failedType = FAILED_DATAPARSE;
				} catch (RuntimeException e) {
					// This also catches the ClassCastException raised when parse returns something
					// that is not a HemaBaseResult.
					failedType = FAILED_OTHER;
				}
				if (failedType != 0) {
					// Any failure discards a partly built result, so finish sees null and reports
					// onExecuteFailed.
					result = null;
					log_w(task.getHttpInformation().getDescription()
							+ " failed: " + failedType);
				}
				final HemaBaseResult r = result;
				final int f = failedType;
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// remove returns false after cancelTasks. It also returns false when the
						// same task object ran twice and the first reply already took it out; in
						// both cases the reply is dropped.
						if (runningTasks.remove(task)) {
							done(task, loginFor, r, f);
						}
					}
				});
			}
		});
	}

	private void done(HemaNetTask task, HemaNetTask loginFor,
			HemaBaseResult result, int failedType) {
		// A non-null loginFor means this reply is the auto-login's, made on behalf of that
		// original task.
		if (loginFor != null) {
			// 自动登录的结果
			if (result != null && result.isSuccess()) {
				String token = onAutoLoginSuccess(result);
				// Writes into the original task's own params map, then resends it as an ordinary
				// task.
				loginFor.getParams().put("token", token);
				start(loginFor, null);
				return;
			}
			// With no listener, or when the listener returns false, the login's result or failure
			// type is reported under the original task. When the listener handles it, the original
			// task only gets onPostExecute.
			if (listener == null
					|| !listener.onAutoLoginFailed(this, loginFor, failedType,
							result)) {
				finish(loginFor, result, failedType);
			} else {
				listener.onPostExecute(this, loginFor);
			}
			return;
		}
		// Auto-login applies only to tasks that sent a token. When getAutoLoginTask returns null,
		// the server failure is reported as it is.
		if (result != null && !result.isSuccess()
				&& result.getError_code() == ERROR_INVALID_TOKEN
				&& task.getParams().containsKey("token")) {
			HemaNetTask login = getAutoLoginTask();
			if (login != null) {
				start(login, task);
				return;
			}
		}
		finish(task, result, failedType);
	}

	private void finish(HemaNetTask task, HemaBaseResult result,
			int failedType) {
		if (listener == null) {
			return;
		}
		// onPostExecute comes before exactly one of the three outcome callbacks. Across an
		// auto-login round the caller still sees a single onPostExecute, unless the tasks are
		// cancelled.
		listener.onPostExecute(this, task);
		if (result == null) {
			listener.onExecuteFailed(this, task, failedType);
		} else if (result.isSuccess()) {
			listener.onServerSuccess(this, task, result);
		} else {
			listener.onServerFailed(this, task, result);
		}
	}

	/**
	 * 任务执行的回调（都在主线程）
	 */
	public interface OnTaskExecuteListener {
		/** 任务开始 */
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		/** 任务结束（在结果回调之前） */
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		/** 服务器处理成功 */
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult);

		/** 服务器处理失败 */
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult);

		/** 获取数据失败，failedType见FAILED_* */
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType);

		/**
		 * 自动登录失败
		 *
		 * @param failedType
		 *            0为服务器处理失败（baseResult为登录的结果），否则见FAILED_*
		 * @return true表示已处理，原任务不再回调失败
		 */
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult);
	}
}
