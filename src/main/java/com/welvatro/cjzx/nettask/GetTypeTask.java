/*
 * Network task that turns a server reply into a paged list of TypeInfo objects. parse logs the raw
 * JSON and hands it to the inner Result, whose per-item parse hook builds one TypeInfo from each
 * array element.
 */
package com.welvatro.cjzx.nettask;

import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXNetTask;
import com.welvatro.cjzx.model.TypeInfo;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class GetTypeTask extends CJZXNetTask {

	public GetTypeTask(CJZXHttpInformation information,
			HashMap<String, String> params) {
		super(information, params);
	}

	/**
	 * Works like the two-argument form but also forwards a map of files to the base task.
	 */
	public GetTypeTask(CJZXHttpInformation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(information, params, files);
	}

	@Override
	public Object parse(JSONObject jo) throws DataParseException {
		log_w("types-->" + jo);
		return new Result(jo);
	}

	private class Result extends HemaPageArrayResult<TypeInfo>{

		public Result(JSONObject jsonObject) throws DataParseException {
			super(jsonObject);
		}

		@Override
		public TypeInfo parse(JSONObject jsonObject) throws DataParseException {
			return new TypeInfo(jsonObject);
		}
		
	}
}
