/*
 * Parses one list-row record of seven string fields from a JSON object, reading each key of the
 * same name through the inherited get helper. It has getters only and, unlike BadCarDetail, no
 * image list.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 车祸车列表
 */
public class BadCarInfo extends XtomObject {
	private String id;
	private String client_id;
	private String name;
	private String district_name;
	private String total_km;
	private String imgurl;
	private String price;

	@Override
	public String toString() {
		return "BadCarInfo [id=" + id + ", client_id=" + client_id + ", name="
				+ name + ", district_name=" + district_name + ", total_km="
				+ total_km + ", imgurl=" + imgurl + ", price=" + price + "]";
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getName() {
		return name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getTotal_km() {
		return total_km;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * A null argument leaves all seven fields null. Any exception while reading keys is rethrown
	 * as DataParseException, so no half-filled object reaches the caller.
	 */
	public BadCarInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject){
			try {
				id = get(jsonObject,"id");
				client_id = get(jsonObject,"client_id");
				name = get(jsonObject,"name");
				district_name = get(jsonObject,"district_name");
				total_km = get(jsonObject,"total_km");
				imgurl = get(jsonObject,"imgurl");
				price = get(jsonObject,"price");
			}catch (Exception e){
				throw new DataParseException(e);
			}
		}
	}
}
