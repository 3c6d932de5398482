/*
 * Paged list result: "infor" is an object holding the overall item count and one page of items,
 * each built by the subclass's parse.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表结果，"infor" 为 {"totalCount":n,"listItems":[...]}
 */
public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
	private int totalCount;
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				// totalCount is the server's overall total, not this page's size. For example,
				// {"totalCount":25,"listItems":[ten items]} gives 25 and a list of 10. A missing
				// count reads as 0, and missing listItems leave the list empty.
				totalCount = infor.optInt("totalCount", 0);
				if (!infor.isNull("listItems")) {
					JSONArray array = infor.getJSONArray("listItems");
					for (int i = 0; i < array.length(); i++) {
						objects.add(parse(array.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/** 解析列表中的一项 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
