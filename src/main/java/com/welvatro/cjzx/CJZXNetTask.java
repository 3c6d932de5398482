/*
 * Abstract task base that ties requests to CJZXHttpInformation endpoints and forwards the form
 * params, plus optional upload files, to HemaNetTask.
 */
package com.welvatro.cjzx;

import java.util.HashMap;

import com.welvatro.hm_FrameWork.HemaNetTask;

/**
 * 适用cjzx的网络请求任务
 */
public abstract class CJZXNetTask extends HemaNetTask {

	public CJZXNetTask(CJZXHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	public CJZXNetTask(CJZXHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}
}
