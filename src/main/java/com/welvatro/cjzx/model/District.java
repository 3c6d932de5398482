/*
 * Models a city or district entry, filled either from a server JSON object or from values the
 * caller passes to two plain constructors. All server values stay strings. Only checked is local
 * state: it changes through setChecked, and no constructor sets it, so it starts false.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 实体类-地区（城市、区县）
 */
public class District extends XtomObject {
	private String id;
	private String name;
	private String parentid;
	private String nodepath;
	/** 各级名称，以逗号分隔 */
	private String namepath;
	private String charindex;
	private String level;
	private String orderby;
	private String sheng;
	/** 列表中是否选中，不来自服务器 */
	private boolean checked;

	/**
	 * Null input leaves all fields null; any read error becomes a DataParseException.
	 */
	public District(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				parentid = get(jsonObject, "parentid");
				nodepath = get(jsonObject, "nodepath");
				namepath = get(jsonObject, "namepath");
				charindex = get(jsonObject, "charindex");
				level = get(jsonObject, "level");
				orderby = get(jsonObject, "orderby");
				sheng = get(jsonObject, "sheng");
			} catch (Exception e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Sets only id, name and namepath; parentid, nodepath, charindex, level, orderby and sheng
	 * stay null.
	 */
	public District(String id, String name, String namepath) {
		this.id = id;
		this.name = name;
		this.namepath = namepath;
	}

	/**
	 * Takes the same nine values the JSON constructor reads, in the same order, without parsing or
	 * checking them.
	 */
	public District(String id, String name, String parentid, String nodepath,
			String namepath, String charindex, String level, String orderby,
			String sheng) {
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.nodepath = nodepath;
		this.namepath = namepath;
		this.charindex = charindex;
		this.level = level;
		this.orderby = orderby;
		this.sheng = sheng;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

	public String getNodepath() {
		return nodepath;
	}

	public String getNamepath() {
		return namepath;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getLevel() {
		return level;
	}

	public String getOrderby() {
		return orderby;
	}

	public String getSheng() {
		return sheng;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
