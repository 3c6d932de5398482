/*
 * Parses one record from a JSON object into eleven string fields, each read by key through the
 * inherited get helper, plus an optional "imgItems" array stored as ImageInfo objects. It keeps
 * both the single imgurl and imgurlbig strings and that separate image list, and the two are
 * filled independently. The class exposes getters only, so all values are fixed once the
 * constructor returns.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 招聘信息
 */
public class RecruitInfo extends XtomObject {
	private String id;
	private String nickname;
	private String name;
	private String address;
	private String mobile;
	private String url;
	private String benefits;
	private String jobinfo;
	private String imgurl;
	private String regdate;
	private String imgurlbig;
	private ArrayList<ImageInfo> imgItems;


	public String getImgurlbig() {
		return imgurlbig;
	}

	public ArrayList<ImageInfo> getImgItems() {
		return imgItems;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUrl() {
		return url;
	}

	public String getBenefits() {
		return benefits;
	}

	public String getJobinfo() {
		return jobinfo;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "RecruitInfo [id=" + id + ", nickname=" + nickname + ", name="
				+ name + ", address=" + address + ", mobile=" + mobile
				+ ", url=" + url + ", benefits=" + benefits + ", jobinfo="
				+ jobinfo + ", imgurl=" + imgurl + ", regdate=" + regdate
				+ ", imgurlbig=" + imgurlbig + ", imgItems=" + imgItems + "]";
	}

	/**
	 * A null argument leaves every field null, the list included. Any exception from the JSON
	 * library or from an ImageInfo element is rethrown as DataParseException.
	 */
	public RecruitInfo(JSONObject jsonObject) throws DataParseException {
		try {
			if(jsonObject!=null){
				// Only the else branch builds the list, so imgItems stays null, not empty, when it
				// is skipped, including when "imgItems" is absent or JSON null.
				if (jsonObject.isNull("imgItems")||isNull(jsonObject.getString("imgItems"))) {
				} else {
					// getJSONArray throws on a value that is present but not an array, which
					// aborts the whole parse.
					JSONArray jsonArrayList = jsonObject.getJSONArray("imgItems");
					imgItems=new ArrayList<>();
					// Elements are converted in order, so index i in imgItems matches index i in
					// the array.
					for (int i = 0; i < jsonArrayList.length(); i++) {
						imgItems.add(new ImageInfo(jsonArrayList.getJSONObject(i)));
					}
				}
				// Scalar fields are read only after the image list is built, so a failing element
				// leaves them unread.
				id = get(jsonObject,"id");
				nickname = get(jsonObject,"nickname");
				name = get(jsonObject,"name");
				address = get(jsonObject,"address");
				mobile = get(jsonObject,"mobile");
				url = get(jsonObject,"url");
				benefits = get(jsonObject,"benefits");
				jobinfo = get(jsonObject, "jobinfo");
				imgurl = get(jsonObject,"imgurl");
				regdate = get(jsonObject,"regdate");
				imgurlbig = get(jsonObject, "imgurlbig");
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}
}
