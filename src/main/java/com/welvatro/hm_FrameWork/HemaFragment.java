/*
 * Base fragment that inflates its layout once in onCreate and returns that same view from every
 * onCreateView. It also builds a network worker on first use and routes the worker's callbacks to
 * abstract methods. Subclasses call setContentView before super.onCreate, and then find views and
 * set listeners in findView and setListener, which run right after inflation. The dialog helpers
 * forward to the host activity when it is a HemaActivity. onDestroy cancels pending tasks so that
 * no result callback reaches a destroyed fragment.
 */
package com.welvatro.hm_FrameWork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomFragment;

/**
 * Fragment基类。子类在super.onCreate之前setContentView，onCreate生成界面后调用findView、setListener；
 * 网络请求的回调同HemaActivity。
 */
public abstract class HemaFragment extends XtomFragment {
	/** 图片加载 */
	public HemaImageWorker imageWorker;
	private int layoutId;
	private View rootView;
	private HemaNetWorker netWorker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new HemaImageWorker();
		// This uses the layoutId stored by setContentView, so that call must come first. Inflating
		// with no parent leaves rootView detached until onCreateView hands it out.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view outlives onCreateView, so when the fragment's view is recreated it may still
		// sit in the old container. Detaching it first avoids the exception that adding a view
		// which already has a parent throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (netWorker != null) {
			netWorker.cancelTasks();
		}
		super.onDestroy();
	}

	/** 设置界面布局，在super.onCreate之前调用 */
	public void setContentView(int layoutResID) {
		this.layoutId = layoutResID;
	}

	/**
	 * This searches rootView, so it only works from onCreate's call to findView onward.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** 查找界面中的控件 */
	protected abstract void findView();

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
		// The worker is created on first use and reused afterwards, and the forwarding listener is
		// attached only at creation.
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener());
		}
		return netWorker;
	}

	/** 用所在Activity显示提示框 */
	public void showTextDialog(String text) {
		// Does nothing when the fragment is detached or its activity is not a HemaActivity.
		if (getActivity() instanceof HemaActivity) {
			((HemaActivity) getActivity()).showTextDialog(text);
		}
	}

	public void showTextDialog(int textId) {
		showTextDialog(getString(textId));
	}

	public void showProgressDialog(String text) {
		if (getActivity() instanceof HemaActivity) {
			((HemaActivity) getActivity()).showProgressDialog(text);
		}
	}

	public void cancelProgressDialog() {
		if (getActivity() instanceof HemaActivity) {
			((HemaActivity) getActivity()).cancelProgressDialog();
		}
	}

	/**
	 * Bridges worker callbacks to the fragment's abstract methods and drops the worker argument,
	 * except in onAutoLoginFailed. There the fragment's return value decides whether the worker
	 * still reports the failure.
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
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}
