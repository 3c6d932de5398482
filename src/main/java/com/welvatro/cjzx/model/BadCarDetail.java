/*
 * Parses one detail record from a JSON object into twelve string fields, each read by key through
 * the inherited get helper, plus an optional image array turned into ImageInfo objects. The class
 * has getters only, so every value is set in the constructor. The image list is parsed first and
 * the scalar fields after it, all inside one try block, so any failure, including one from an
 * ImageInfo element, surfaces as a single DataParseException.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 车祸车详情
 */
public class BadCarDetail extends XtomObject {
	private String id;
	private String name;
	private String content;
	private String district_name;
	private String ontime;
	private String total_km;
	private String badpart;
	private String oldprice;
	private String price;
	private String engine;
	private String clientname;
	private String clientmobile;
	private ArrayList<ImageInfo> imgItems;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getOntime() {
		return ontime;
	}

	public String getTotal_km() {
		return total_km;
	}

	public String getBadpart() {
		return badpart;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getPrice() {
		return price;
	}

	public String getEngine() {
		return engine;
	}

	public String getClientname() {
		return clientname;
	}

	public String getClientmobile() {
		return clientmobile;
	}

	public ArrayList<ImageInfo> getImgItems() {
		return imgItems;
	}

	@Override
	public String toString() {
		return "BadCarDetail [id=" + id + ", name=" + name + ", content="
				+ content + ", district_name=" + district_name + ", ontime="
				+ ontime + ", total_km=" + total_km + ", badpart=" + badpart
				+ ", oldprice=" + oldprice + ", price=" + price + ", engine="
				+ engine + ", clientname=" + clientname + ", clientmobile="
				+ clientmobile + ", imgItems=" + imgItems + "]";
	}



	/**
	 * Exceptions from the JSON library and from ImageInfo are both caught by the outer block and
	 * rewrapped, so callers only handle DataParseException. A null argument leaves every field
	 * null.
	 */
	public BadCarDetail(JSONObject jsonObject) throws DataParseException {
		try {
			if(null != jsonObject){
				// imgItems stays null, never an empty list, when this branch is skipped, including
				// when "imgItems" is absent or JSON null.
				if(!jsonObject.isNull("imgItems") && !isNull(jsonObject.getString("imgItems"))){
					imgItems = new ArrayList<>();
					// The value is read as a JSONArray only after both null checks pass. A value
					// that is present but not an array makes this call throw, which aborts the
					// whole parse.
					JSONArray jsonArrayList = jsonObject.getJSONArray("imgItems");
					for (int i = 0; i <jsonArrayList.length(); i++) {
						// Each element must itself be a JSON object. Element i becomes the i-th
						// ImageInfo, so the list order matches the array order.
						imgItems.add(new ImageInfo(jsonArrayList.getJSONObject(i)));
					}
				}

				// Scalar fields are read only after the image list succeeds, so a bad image array
				// means none of them are read.
				id = get(jsonObject,"id");
				name = get(jsonObject,"name");
				content = get(jsonObject,"content");
				district_name = get(jsonObject,"district_name");
				ontime = get(jsonObject,"ontime");
				total_km = get(jsonObject,"total_km");
				badpart = get(jsonObject,"badpart");
				oldprice = get(jsonObject,"oldprice");
				price = get(jsonObject,"price");
				engine = get(jsonObject,"engine");
				clientname = get(jsonObject,"clientname");
				clientmobile = get(jsonObject,"clientmobile");
			}
		} catch (Exception e) {
		throw new DataParseException(e);
		}
	}
}
