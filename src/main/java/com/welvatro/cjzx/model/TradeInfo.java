/*
 * Holds one trade record parsed from a JSON object: trade numbers, the goods with quantity, price,
 * image and text, totals, status, return details, a recipient's name, mobile and address, and a
 * date. All parsing happens in the constructor, which reads each field by its own JSON key through
 * the inherited get helper. Afterwards the object exposes only getters. Any exception during
 * parsing is rethrown as DataParseException.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TradeInfo extends XtomObject {
    private String id;
    /**
     * Read from its own key, separate from id; the two are not compared or linked here.
     */
    private String out_trade_no;
    private String goodstype;
    private String goods_id;
    private String goods_name;
    private String goods_imgurl;
    private String goods_content;
    /**
     * buycount, goods_price, total_score and total_fee stay strings as read. No number parsing or
     * check that the totals match is done here, so callers that convert them must handle bad
     * formats.
     */
    private String buycount;
    private String express_number;
    private String goods_price;
    private String total_score;
    private String total_fee;
    private String status;
    private String return_reason;
    private String return_content;
    private String name;
    private String mobile;
    private String address;
    /**
     * Kept as the raw string, with no date parsing; it is the last field read and the last printed
     * by toString.
     */
    private String regdate;

    /**
     * A null jsonObject is accepted and leaves every field null; parsing starts only inside the
     * null check.
     */
    public TradeInfo(JSONObject jsonObject) throws DataParseException {
        if (jsonObject != null) {
            try {
                id = get(jsonObject, "id");
                out_trade_no = get(jsonObject, "out_trade_no");
                goodstype = get(jsonObject, "goodstype");
                goods_id = get(jsonObject, "goods_id");
                goods_name = get(jsonObject, "goods_name");
                goods_imgurl = get(jsonObject, "goods_imgurl");
                goods_content = get(jsonObject, "goods_content");
                buycount = get(jsonObject, "buycount");
                express_number = get(jsonObject, "express_number");
                goods_price = get(jsonObject, "goods_price");
                total_score = get(jsonObject, "total_score");
                total_fee = get(jsonObject, "total_fee");
                status = get(jsonObject, "status");
                return_reason = get(jsonObject, "return_reason");
                return_content = get(jsonObject, "return_content");
                name = get(jsonObject, "name");
                mobile = get(jsonObject, "mobile");
                address = get(jsonObject, "address");
                regdate = get(jsonObject, "regdate");
            } catch (Exception e) {
                // Every exception, runtime ones included, becomes DataParseException; because the
                // constructor throws, no partly filled object reaches the caller.
                throw new DataParseException(e);
            }
        }
    }

    public String getRegdate() {
        return regdate;
    }

    public String getId() {
        return id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_imgurl() {
        return goods_imgurl;
    }

    public String getGoods_content() {
        return goods_content;
    }

    public String getBuycount() {
        return buycount;
    }

    public String getExpress_number() {
        return express_number;
    }

    /**
     * Named getPrice but returns goods_price; there is no getter named getGoods_price.
     */
    public String getPrice() {
        return goods_price;
    }

    public String getTotal_score() {
        return total_score;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getStatus() {
        return status;
    }

    public String getReturn_reason() {
        return return_reason;
    }

    public String getReturn_content() {
        return return_content;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "TradeInfo [id=" + id + ", out_trade_no=" + out_trade_no
                + ", goodstype=" + goodstype + ", goods_id=" + goods_id
                + ", goods_name=" + goods_name + ", goods_imgurl="
                + goods_imgurl + ", goods_content=" + goods_content
                + ", buycount=" + buycount + ", express_number="
                + express_number + ", goods_price=" + goods_price
                + ", total_score=" + total_score + ", total_fee=" + total_fee
                + ", status=" + status + ", return_reason=" + return_reason
                + ", return_content=" + return_content + ", name=" + name
                + ", mobile=" + mobile + ", address=" + address + ", regdate="
                + regdate + "]";
    }

}
