/*
 * Base fragment activity that installs a CJZXNetWorker, casts the worker and application getters
 * to the app's types, and, like CJZXActivity, returns true from onAutoLoginFailed only for failure
 * type 0 with server error code 102.
 */
package com.welvatro.cjzx;

import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public abstract class CJZXFragmentActivity extends HemaFragmentActivity {

	@Override
	protected HemaNetWorker initNetWorker() {
		return new CJZXNetWorker(mContext);
	}

	@Override
	public CJZXNetWorker getNetWorker() {
		return (CJZXNetWorker) super.getNetWorker();
	}

    @Override
    public CJZXApplication getApplicationContext() {
        // Throws ClassCastException unless the application object is a CJZXApplication.
        return (CJZXApplication) super.getApplicationContext();
    }

    @Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				return true;

			default:
				return false;
			}
		default:
			break;
		}
		return false;
	}

}
