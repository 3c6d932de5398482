/*
 * Parses one record from a JSON object into eleven string fields, each read by key through the
 * inherited get helper, plus an optional "imgItems" array stored as ImageInfo objects in imgs.
 * Most fields have getters only. goodcount, goodflag and replycount also have setters, so those
 * three can be updated on an existing instance after parsing. The JSON key is "imgItems", while
 * the field and its getter use imgs.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BlogInfo extends XtomObject {
	private String id ;
	private String client_id;
	private String name;
	private String content;
	private String regdate;
	private String nickname;
	private String clickcount;
	private String replycount;
	private String goodcount;
	private String goodflag;
	private String avatar;
	private ArrayList<ImageInfo> imgs;

	/**
	 * This is one of only three mutators; the remaining fields can be set only through the
	 * constructor.
	 */
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}

	public void setGoodflag(String goodflag) {
		this.goodflag = goodflag;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public String getGoodflag() {
		return goodflag;
	}
	@Override
	public String toString() {
		return "BlogInfo [id=" + id + ", client_id=" + client_id + ", name="
				+ name + ", content=" + content + ", regdate=" + regdate
				+ ", nickname=" + nickname + ", clickcount=" + clickcount
				+ ", replycount=" + replycount + ", goodcount=" + goodcount
				+ ", goodflag=" + goodflag + ", avatar=" + avatar + ", imgs="
				+ imgs + "]";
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

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getNickname() {
		return nickname;
	}

	public String getClickcount() {
		return clickcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getAvatar() {
		return avatar;
	}

	public ArrayList<ImageInfo> getImgs() {
		return imgs;
	}

	/**
	 * A null argument leaves every field null. Exceptions from the JSON library or from an
	 * ImageInfo element are all rethrown as DataParseException.
	 */
	public BlogInfo(JSONObject jsonObject) throws DataParseException {
		try {
			if(jsonObject!=null){
				// Only the else branch builds the list, so imgs stays null, not empty, when it is
				// skipped, including when "imgItems" is absent or JSON null.
				if (jsonObject.isNull("imgItems")||isNull(jsonObject.getString("imgItems"))) {
				} else {
					// getJSONArray throws when the value is present but not an array, which ends
					// the parse with DataParseException.
					JSONArray jsonArrayList = jsonObject.getJSONArray("imgItems");	
					imgs=new ArrayList<>();
					// Elements are converted in array order, each through the ImageInfo JSON
					// constructor.
					for (int i = 0; i < jsonArrayList.length(); i++) {
						imgs.add(new ImageInfo(jsonArrayList.getJSONObject(i)));
					}
				}
				id = get(jsonObject,"id");
				client_id = get(jsonObject,"client_id");
				name = get(jsonObject,"name");
				content = get(jsonObject,"content");
				regdate = get(jsonObject,"regdate");
				nickname = get(jsonObject,"nickname");
				clickcount = get(jsonObject,"clickcount");
				replycount = get(jsonObject, "replycount");
				avatar = get(jsonObject,"avatar");
				goodcount = get(jsonObject, "goodcount");
				goodflag = get(jsonObject, "goodflag");
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}
}
