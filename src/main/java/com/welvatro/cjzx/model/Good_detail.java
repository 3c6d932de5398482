/*
 * Parses one detail record from a JSON object into ten string fields, each read by key through the
 * inherited get helper, plus an optional "imgItems" array turned into ImageInfo objects held in
 * imgs. Only favflag has a setter, so it is the one value that can change on an existing instance
 * after parsing. Everything else is fixed by the constructor.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 
 * 商品详情
 */
public class Good_detail extends XtomObject {
	private String id;
	private String goodstype;
	private String type_id;
	private String favflag;
	private String name;
	private String oldprice;
	private String price;
	private String score;
	private String content;
	private String shop_id;

	private ArrayList<ImageInfo> imgs;// 轮播图片实体类集合

	/**
	 * This is the sole mutator; it overwrites the value read from "favflag" during construction.
	 */
	public void setFavflag(String favflag) {
		this.favflag = favflag;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public String getType_id() {
		return type_id;
	}

	public String getFavflag() {
		return favflag;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getScore() {
		return score;
	}

	public ArrayList<ImageInfo> getImgs() {
		return imgs;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Good_detail [id=" + id + ", goodstype=" + goodstype
				+ ", type_id=" + type_id + ", favflag=" + favflag + ", name="
				+ name + ", oldprice=" + oldprice + ", price=" + price
				+ ", score=" + score + ", content=" + content + ", shop_id="
				+ shop_id + ", imgs=" + imgs + "]";
	}

	/**
	 * A null argument leaves every field null. All exceptions, including those from ImageInfo
	 * elements, are rethrown as DataParseException.
	 */
	public Good_detail(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				// The list is built only in the else branch; otherwise imgs stays null, not empty,
				// including when "imgItems" is absent or JSON null.
				if (jsonObject.isNull("imgItems")
						|| isNull(jsonObject.getString("imgItems"))) {

				} else {
					// This call throws if the key holds something other than an array, which
					// aborts the parse.
					JSONArray jsonArrayList = jsonObject.getJSONArray(
							"imgItems");
					imgs = new ArrayList<ImageInfo>();
					// Element i of the array becomes element i of imgs, so the list keeps the JSON
					// order.
					for (int i = 0; i < jsonArrayList.length(); i++) {
						imgs.add(new ImageInfo(jsonArrayList.getJSONObject(i)));
					}
				}
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				content = get(jsonObject, "content");
				shop_id = get(jsonObject, "shop_id");
				goodstype = get(jsonObject, "goodstype");
				type_id = get(jsonObject, "type_id");
				favflag = get(jsonObject, "favflag");
				oldprice = get(jsonObject, "oldprice");
				score = get(jsonObject, "score");

			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}
}
