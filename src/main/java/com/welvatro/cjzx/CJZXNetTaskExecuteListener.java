/*
 * Base for task callbacks used outside the screen base class. Subclasses keep mContext and provide
 * the other OnTaskExecuteListener methods.
 */
package com.welvatro.cjzx;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomObject;

/**
 * 不在界面基类中使用CJZXNetWorker时的回调，自动登录失败的规则同CJZXActivity
 */
public abstract class CJZXNetTaskExecuteListener extends XtomObject implements
		HemaNetWorker.OnTaskExecuteListener {
	protected Context mContext;

	public CJZXNetTaskExecuteListener(Context context) {
		this.mContext = context;
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// Returns true only for failedType 0 with error code 102. baseResult is read only when
		// failedType is 0, so it may be null otherwise.
		return failedType == 0 && baseResult.getError_code() == 102;
	}
}
