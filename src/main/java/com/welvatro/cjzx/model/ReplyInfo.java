/*
 * Parses one record from a JSON object into seven string fields, each read by key through the
 * inherited get helper, plus an optional "imgItems" array kept as ImageInfo objects in imgs. Every
 * field has only a getter, so the object is fixed after construction. The JSON key "imgItems"
 * differs from the field name imgs.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ReplyInfo extends XtomObject{
	private String id;
	private String client_id;
	private String nickname;
	private String avatar;
	private String content;
	private String replytype;

	private String regdate;
	private ArrayList<ImageInfo> imgs;

	public String getReplytype() {
		return replytype;
	}

	public ArrayList<ImageInfo> getImgs() {
		return imgs;
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "ReplyInfo [id=" + id + ", client_id=" + client_id
				+ ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", replytype=" + replytype
				+ ", regdate=" + regdate + ", imgs=" + imgs + "]";
	}

	/**
	 * A null argument leaves all fields null. Failures from the JSON library or from any ImageInfo
	 * element are rethrown as DataParseException.
	 */
	public ReplyInfo(JSONObject jsonObject) throws DataParseException {
		try {

			if(jsonObject!=null){
				// With org.json, getString throws on an absent key, so a missing or null "imgItems"
				// key is checked first and leaves imgs null.
				if (jsonObject.isNull("imgItems")||isNull(jsonObject.getString("imgItems"))) {
				} else {
					// This line is reached only for a present, non-null value. A value that is not
					// an array makes getJSONArray throw.
					JSONArray jsonArrayList = jsonObject.getJSONArray("imgItems");
					imgs=new ArrayList<>();
					for (int i = 0; i < jsonArrayList.length(); i++) {
						// Each element must be a JSON object, and each keeps its array position in
						// imgs.
						imgs.add(new ImageInfo(jsonArrayList.getJSONObject(i)));
					}
				}
				id = get(jsonObject,"id");
				client_id = get(jsonObject,"client_id");
				nickname = get(jsonObject,"nickname");
				avatar = get(jsonObject,"avatar");
				content = get(jsonObject,"content");
				replytype = get(jsonObject,"replytype");
				regdate = get(jsonObject,"regdate");
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}
}
