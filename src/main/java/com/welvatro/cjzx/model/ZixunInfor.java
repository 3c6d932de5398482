/*
 * Builds a news-style record from one JSON object: each string field is read with XtomObject's get
 * helper, and an optional imgItems array becomes a list of ImageInfo objects. All parsing happens
 * in the constructor, and the getters only return the stored values.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ZixunInfor extends XtomObject {

	private String id;
	private String name;
	private String content;
	private String regdate;
	private String replycount;
	private String imgurl;
	private String imgurlbig;
	private ArrayList<ImageInfo> imgItems;

	/**
	 * A null jsonObject is accepted and leaves every field null. Any exception raised while
	 * reading, including one from an ImageInfo constructor, is rethrown wrapped in
	 * DataParseException, so callers handle one failure type.
	 */
	public ZixunInfor(JSONObject jsonObject) throws DataParseException {
		super();
		try {
			if (jsonObject != null) {
				// The list is built only when imgItems exists and its string form is not judged
				// null by isNull. Otherwise imgItems stays null, so getImgItems can return null.
				if (!jsonObject.isNull("imgItems")
						&& !isNull(jsonObject
								.getString("imgItems"))) {
					JSONArray jsonArrayList = jsonObject
							.getJSONArray("imgItems");
					imgItems = new ArrayList<ImageInfo>();
					for (int i = 0; i < jsonArrayList.length(); i++) {
						imgItems.add(new ImageInfo(jsonArrayList
								.getJSONObject(i)));
					}
				}
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				replycount = get(jsonObject, "replycount");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public ArrayList<ImageInfo> getImgItems() {
		return imgItems;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getImgurl() {
		return imgurl;
	}

	@Override
	public String toString() {
		return "ZixunInfor [id=" + id + ", name=" + name + ", content="
				+ content + ", regdate=" + regdate + ", replycount="
				+ replycount + ", imgurl=" + imgurl + ", imgurlbig="
				+ imgurlbig + ", imgItems=" + imgItems + "]";
	}

}
