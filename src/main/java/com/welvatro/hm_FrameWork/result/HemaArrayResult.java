/*
 * Result whose "infor" field is a JSON array. The subclass's parse turns each element into a T,
 * and the results are kept in array order.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 返回对象数组的结果，"infor" 为对象数组
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		// A missing or null "infor" leaves the list empty. A value that is not an array, or an
		// element that is not an object, raises DataParseException. parse runs inside this
		// constructor, before the subclass's own fields are initialised.
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONArray array = jsonObject.getJSONArray("infor");
				for (int i = 0; i < array.length(); i++) {
					objects.add(parse(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/** 解析数组中的一项 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
