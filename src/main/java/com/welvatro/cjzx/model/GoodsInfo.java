/*
 * Parses one list-item record of twelve string fields from a JSON object, reading each key of the
 * same name through the inherited get helper. Unlike Good_detail, it holds single imgurl and
 * imgurlbig strings rather than an image list, and it has no favflag or shop_id field. Every field
 * is read-only after construction.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsInfo extends XtomObject {
	private String id;
	private String goodstype;
	private String type_id; 
	private String name;
	private String oldprice;
	private String price;
	private String score;
	private String content;
	private String replytype;
	private String imgurl;
	private String imgurlbig;
	private String sellcount;



	public String getSellcount() {
		return sellcount;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public String getType_id() {
		return type_id;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getReplytype() {
		return replytype;
	}

	/**
	 * Includes all twelve fields, in declaration order.
	 */
	@Override
		public String toString() {
			return "GoodsInfo [id=" + id + ", goodstype=" + goodstype
					+ ", type_id=" + type_id + ", name=" + name + ", oldprice="
					+ oldprice + ", price=" + price + ", score=" + score
					+ ", content=" + content + ", replytype=" + replytype
					+ ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
					+ ", sellcount=" + sellcount + "]";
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

		public String getScore() {
			return score;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getImgurlbig() {
			return imgurlbig;
		}

		/**
		 * A null argument yields an object with all twelve fields null. Any exception thrown while
		 * reading a key is rethrown wrapped in DataParseException, so the caller sees one
		 * exception type and never a partly filled instance.
		 */
		public GoodsInfo(JSONObject jsonObject) throws DataParseException {
			if(null != jsonObject){	
				try {
					id = get(jsonObject,"id");
					goodstype = get(jsonObject, "goodstype");
				    type_id = get(jsonObject, "type_id");
					name = get(jsonObject,"name");
				    oldprice = get(jsonObject, "oldprice");
					price = get(jsonObject,"price");
					content = get(jsonObject,"content");
					score = get(jsonObject,"score");
					imgurl = get(jsonObject,"imgurl");
					replytype=get(jsonObject, "replytype");
					imgurlbig = get(jsonObject,"imgurlbig");
					sellcount = get(jsonObject, "sellcount");

				} catch (Exception e) {
					throw new DataParseException(e);
				}
			}
		}
}
