/*
 * Describes one request for HemaNetWorker: the endpoint information, the POST parameters, optional
 * upload files, and a subclass parse that turns a successful JSON reply into a result.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 网络请求任务：接口、参数、上传的文件，以及返回数据的解析
 */
public abstract class HemaNetTask extends XtomObject {
	private HemaHttpInfomation httpInformation;
	private HashMap<String, String> params;
	/** 上传的文件：参数名 -> 本地路径 */
	private HashMap<String, String> files;

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		this(information, params, null);
	}

	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		this.httpInformation = information;
		// Null params become an empty map, so the worker can later put a renewed token into it;
		// files may stay null.
		this.params = params == null ? new HashMap<String, String>() : params;
		this.files = files;
	}

	/**
	 * 解析服务器返回的数据
	 *
	 * @return HemaBaseResult或其子类
	 */
	public abstract Object parse(JSONObject jsonObject)
			throws DataParseException;

	public HemaHttpInfomation getHttpInformation() {
		return httpInformation;
	}

	/**
	 * Returns the live map, not a copy. A retry after auto-login writes the new token into it.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		return httpInformation.getDescription() + " " + params;
	}
}
