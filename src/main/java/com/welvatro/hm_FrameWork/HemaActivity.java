/*
 * Base for screens that load data through a HemaNetWorker. onCreate fills the shared fields,
 * registers the activity with XtomActivityManager and then calls the three setup hooks.
 * getNetWorker creates the worker on first use and attaches a listener that forwards every task
 * event to the abstract callbacks, so subclasses only implement those. onDestroy undoes the
 * registration, cancels running tasks and closes both dialogs.
 */
package com.welvatro.hm_FrameWork;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomBaseUtil;

/**
 * Activity基类。子类在super.onCreate之前setContentView，onCreate依次调用getExras、findView、setListener；
 * 网络请求的各阶段回调到callBeforeDataBack、callAfterDataBack、callBackForServerSuccess等方法。
 */
public abstract class HemaActivity extends FragmentActivity {
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;
	/** 图片加载 */
	public HemaImageWorker imageWorker;
	private HemaNetWorker netWorker;
	private AlertDialog textDialog;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imageWorker = new HemaImageWorker();
		// Paired with the remove call in onDestroy; the two must stay balanced.
		XtomActivityManager.add(this);
		// Order matters: findView may rely on extras already read, and setListener on views
		// already found.
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		// The worker exists only once getNetWorker has been called, so a screen that never loaded
		// data has nothing to cancel.
		if (netWorker != null) {
			netWorker.cancelTasks();
		}
		cancelTextDialog();
		cancelProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is diverted; if onKeyBack returns false the default handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 按返回键，返回true表示已处理；默认关闭界面 */
	protected boolean onKeyBack() {
		// Overrides can return false to let FragmentActivity handle the key itself.
		finish();
		return true;
	}

	/** 查找界面中的控件 */
	protected abstract void findView();

	/** 读取Intent中的参数 */
	protected abstract void getExras();

	/** 设置控件的监听 */
	protected abstract void setListener();

	/** 网络请求开始 */
	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** 网络请求结束 */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	/** 服务器处理成功 */
	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/** 服务器处理失败 */
	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/** 获取数据失败（网络或数据错误） */
	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/** 自动登录失败，返回true表示已处理 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	/** 创建网络请求执行者 */
	protected abstract HemaNetWorker initNetWorker();

	public HemaNetWorker getNetWorker() {
		// After the first call the same worker and listener are reused.
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	public void showTextDialog(String text) {
		// Nothing is shown while the activity is finishing, since its window is going away.
		if (isFinishing()) {
			return;
		}
		// Dismissing the previous dialog first keeps at most one text dialog open.
		cancelTextDialog();
		textDialog = new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	public void showTextDialog(int textId) {
		showTextDialog(getString(textId));
	}

	public void cancelTextDialog() {
		if (textDialog != null) {
			textDialog.dismiss();
			textDialog = null;
		}
	}

	public void showProgressDialog(String text) {
		if (isFinishing()) {
			return;
		}
		// One progress dialog is built and reused, so repeated calls just change its message; the
		// back key can cancel it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void showProgressDialog(int textId) {
		showProgressDialog(getString(textId));
	}

	/** Closes the progress and the text dialog: several screens show their loading text with showTextDialog. */
	public void cancelProgressDialog() {
		cancelTextDialog();
		// The dialog is kept after dismiss so the next showProgressDialog reuses it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected boolean isNull(String s) {
		return XtomBaseUtil.isNull(s);
	}

	/**
	 * Tags use the runtime subclass name, so logs show which screen wrote them.
	 */
	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}

	protected void log_d(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	protected void log_w(String msg) {
		Log.w(getClass().getSimpleName(), msg);
	}

	protected void log_e(String msg) {
		Log.e(getClass().getSimpleName(), msg);
	}

	/**
	 * Maps the worker's events one-to-one onto the activity's abstract callbacks; the worker
	 * argument is dropped except for onAutoLoginFailed.
	 */
	private class NetTaskExecuteListener implements
			HemaNetWorker.OnTaskExecuteListener {

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			// The subclass's return value passes straight back to the worker.
			return HemaActivity.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
