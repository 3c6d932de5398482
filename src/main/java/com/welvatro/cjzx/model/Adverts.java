/*
 * Holds one advert record as five string fields, built either directly from values or by reading
 * keys of the same names out of a JSON object through the inherited get helper. The fields have
 * getters only, so an instance is fixed once built, and toString lists every field.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Adverts extends XtomObject {

	private String id;
	private String clicktype;
	private String clickid;
	private String imgurl;
	private String imgurlbig;

	public String getId() {
		return id;
	}

	public String getClicktype() {
		return clicktype;
	}

	public String getClickid() {
		return clickid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public Adverts(String id, String clicktype, String clickid, String imgurl,
			String imgurlbig) {
		this.id = id;
		this.clicktype = clicktype;
		this.clickid = clickid;
		this.imgurl = imgurl;
		this.imgurlbig = imgurlbig;
	}

	@Override
	public String toString() {
		return "Adverts [id=" + id + ", clicktype=" + clicktype + ", clickid="
				+ clickid + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ "]";
	}

	/**
	 * A null argument is accepted and yields an object whose fields are all null. Any exception
	 * raised while reading keys is rethrown wrapped in DataParseException.
	 */
	public Adverts(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				clicktype = get(jsonObject, "clicktype");
				clickid = get(jsonObject, "clickid");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}
}
