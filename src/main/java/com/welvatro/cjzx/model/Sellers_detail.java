/*
 * Holds the full detail of one seller parsed from a JSON object: text, counters, coordinates,
 * flags, six phone fields, a service list, an image list and a start and end date. The constructor
 * logs the raw input, builds both lists, then reads every scalar field with the inherited get
 * helper. Any exception during that work is rethrown as DataParseException, so a caller gets
 * either a complete object or the exception. After construction only favflag and qq can be changed
 * through setters; everything else is read through getters.
 */
package com.welvatro.cjzx.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Sellers_detail extends XtomObject implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String client_id;
    private String name;
    /**
     * Filled from the serviceItems key despite the field's spelling, and read through getSevices.
     * Null when that key is missing or fails the isNull check, empty when the array has no
     * elements.
     */
    private ArrayList<Service> sevices;
    private String content;
    private String telphonecount;
    private String clickcount;
    private String goodsclickcount;
    private String imgurl;
    private String imgurlbig;
    private String lng;
    private String lat;
    private String vipflag;
    private String recflag;
    private String telphone1;
    private String telphone2;
    private String telphone3;
    private String telphone4;
    private String telphone5;
    private String telphone6;
    /**
     * Filled from imgItems by the same rule as the service list, with each element built by
     * ImageInfo's JSON constructor.
     */
    private ArrayList<ImageInfo> images;
    private String address;
    private String startdate;
    private String enddate;
    private String replytype;
    private String favflag;
    private String qq;

    public Sellers_detail(JSONObject jsonObject) throws DataParseException {
        // Runs before the null check, so a null input is logged as well.
        log_w("seller_detail-->" + jsonObject);
        try {
            // With a null jsonObject nothing is parsed and all fields, both lists included, stay
            // null.
            if (jsonObject != null) {
                // Same guard as for imgItems below: the key is present, is not JSON null, and the
                // value getString returns passes isNull; otherwise the list is left null.
                if (!jsonObject.isNull("serviceItems")
                        && !isNull(jsonObject.getString("serviceItems"))) {
                    // A value that is not an array makes getJSONArray throw, which ends
                    // construction with DataParseException.
                    JSONArray jsonList = jsonObject.getJSONArray("serviceItems");
                    sevices = new ArrayList<Service>();
                    for (int i = 0; i < jsonList.length(); i++) {
                        sevices.add(new Service(jsonList.getJSONObject(i)));
                    }
                }
                // Example: imgItems holding three objects gives a three-element images list in
                // array order.
                if (!jsonObject.isNull("imgItems")
                        && !isNull(jsonObject.getString("imgItems"))) {
                    JSONArray jsonList1 = jsonObject.getJSONArray("imgItems");
                    images = new ArrayList<ImageInfo>();
                    for (int i = 0; i < jsonList1.length(); i++) {
                        images.add(new ImageInfo(jsonList1.getJSONObject(i)));
                    }
                }
                // The scalar fields are read only after both lists parse, so a bad list element
                // stops construction before any of them is set.
                id = get(jsonObject, "id");
                client_id = get(jsonObject, "client_id");
                name = get(jsonObject, "name");
                content = get(jsonObject, "content");
                telphonecount = get(jsonObject, "telphonecount");
                clickcount = get(jsonObject, "clickcount");
                goodsclickcount = get(jsonObject, "goodsclickcount");
                imgurl = get(jsonObject, "imgurl");
                imgurlbig = get(jsonObject, "imgurlbig");
                lng = get(jsonObject, "lng");
                lat = get(jsonObject, "lat");
                vipflag = get(jsonObject, "vipflag");
                recflag = get(jsonObject, "recflag");
                telphone1 = get(jsonObject, "telphone1");
                telphone2 = get(jsonObject, "telphone2");
                telphone3 = get(jsonObject, "telphone3");
                telphone4 = get(jsonObject, "telphone4");
                telphone5 = get(jsonObject, "telphone5");
                telphone6 = get(jsonObject, "telphone6");
                address = get(jsonObject, "address");
                startdate = get(jsonObject, "startdate");
                enddate = get(jsonObject, "enddate");
                replytype = get(jsonObject, "replytype");
                favflag = get(jsonObject, "favflag");
                qq = get(jsonObject, "qq");
            }
        } catch (Exception e) {
            // Every exception, runtime ones too, is rethrown as the single checked type.
            throw new DataParseException(e);
        }
    }

    public String getClient_id() {
        return client_id;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getId() {
        return id;
    }

    /**
     * One of only two setters in this class, so favflag can be updated without parsing a new
     * object.
     */
    public void setFavflag(String favflag) {
        this.favflag = favflag;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTelphone4() {
        return telphone4;
    }

    public String getTelphone5() {
        return telphone5;
    }

    public String getTelphone6() {
        return telphone6;
    }

    public String getReplytype() {
        return replytype;
    }

    public String getFavflag() {
        return favflag;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy; it may be null when serviceItems was unusable.
     */
    public ArrayList<Service> getSevices() {
        return sevices;
    }

    public String getContent() {
        return content;
    }

    public String getTelphonecount() {
        return telphonecount;
    }

    public String getClickcount() {
        return clickcount;
    }

    public String getGoodsclickcount() {
        return goodsclickcount;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurlbig() {
        return imgurlbig;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getVipflag() {
        return vipflag;
    }

    public String getRecflag() {
        return recflag;
    }

    public String getTelphone1() {
        return telphone1;
    }

    public String getTelphone2() {
        return telphone2;
    }

    public String getTelphone3() {
        return telphone3;
    }

    /**
     * Returns the list itself, not a copy; it is null when imgItems was absent or failed the
     * isNull check.
     */
    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    @Override
    public String toString() {
        return "Sellers_detail [id=" + id + ", client_id=" + client_id
                + ", name=" + name + ", sevices=" + sevices + ", content="
                + content + ", telphonecount=" + telphonecount
                + ", clickcount=" + clickcount + ", goodsclickcount="
                + goodsclickcount + ", imgurl=" + imgurl + ", imgurlbig="
                + imgurlbig + ", lng=" + lng + ", lat=" + lat + ", vipflag="
                + vipflag + ", recflag=" + recflag + ", telphone1=" + telphone1
                + ", telphone2=" + telphone2 + ", telphone3=" + telphone3
                + ", telphone4=" + telphone4 + ", telphone5=" + telphone5
                + ", telphone6=" + telphone6 + ", images=" + images
                + ", address=" + address + ", startdate=" + startdate
                + ", enddate=" + enddate + ", replytype=" + replytype
                + ", favflag=" + favflag + ", qq=" + qq + "]";
    }

}
