/*
 * Holds a seller summary read from one JSON object: id, name, a service list, imgurl and
 * imgurlbig, six phone fields, address and distance. The constructor does all the parsing. It
 * reads the scalar fields through the inherited get helper and builds the service list with
 * Service's JSON constructor. No setters follow. Any exception during parsing comes out as
 * DataParseException.
 */
package com.welvatro.cjzx.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SellerInfo extends XtomObject {
    private String id;
    private String name;
    /**
     * Null when the JSON has no usable serviceItems value, but an empty JSON array gives an empty
     * list, so callers must tell null from empty.
     */
    private ArrayList<Service> services;
    private String telphonecount;
    private String imgurl;
    private String imgurlbig;
    private String telphone1;
    private String telphone2;
    private String telphone3;
    private String telphone4;
    private String telphone5;
    private String telphone6;
    private String address;
    private String distance;

    /**
     * A null jsonObject is accepted and leaves every field, the service list included, null.
     */
    public SellerInfo(JSONObject jsonObject) throws DataParseException {
        try {
            if (jsonObject != null) {
                id = get(jsonObject, "id");
                name = get(jsonObject, "name");
                // The list is built only when the key is present, is not JSON null, and the value
                // getString returns passes the inherited isNull check; otherwise services stays
                // null.
                if (!jsonObject.isNull("serviceItems")
                        && !isNull(jsonObject.getString("serviceItems"))) {
                    services = new ArrayList<Service>();
                    // A serviceItems value that is not an array makes getJSONArray throw, so the
                    // whole constructor fails with DataParseException.
                    JSONArray jsonArrayList = jsonObject
                            .getJSONArray("serviceItems");
                    // Example: two objects in serviceItems give a two-element list in the same
                    // order. An element that is not an object makes getJSONObject throw, and
                    // construction fails.
                    for (int i = 0; i < jsonArrayList.length(); i++) {
                        services.add(new Service(jsonArrayList
                                .getJSONObject(i)));
                    }
                }
                telphonecount = get(jsonObject, "telphonecount");
                imgurl = get(jsonObject, "imgurl");
                imgurlbig = get(jsonObject, "imgurlbig");
                telphone1 = get(jsonObject, "telphone1");
                telphone2 = get(jsonObject, "telphone2");
                telphone3 = get(jsonObject, "telphone3");
                telphone4 = get(jsonObject, "telphone4");
                telphone5 = get(jsonObject, "telphone5");
                telphone6 = get(jsonObject, "telphone6");
                address = get(jsonObject, "address");
                distance = get(jsonObject, "distance");
            }
        } catch (Exception e) {
            // Wraps every exception, runtime ones included, so callers deal with one checked type.
            throw new DataParseException(e);
        }
    }

    public String getTelphone6() {
        return telphone6;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelphone4() {
        return telphone4;
    }

    public String getTelphone5() {
        return telphone5;
    }

    public String getAddress() {
        return address;
    }

    public String getTelphonecount() {
        return telphonecount;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getImgurlbig() {
        return imgurlbig;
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
     * Returns the field itself, not a copy, so a caller's changes to the list change this seller.
     */
    public ArrayList<Service> getServices() {
        return services;
    }

    @Override
    public String toString() {
        return "SellerInfo [id=" + id + ", name=" + name + ", services="
                + services + ", telphonecount=" + telphonecount + ", imgurl="
                + imgurl + ", imgurlbig=" + imgurlbig + ", telphone1="
                + telphone1 + ", telphone2=" + telphone2 + ", telphone3="
                + telphone3 + ", telphone4=" + telphone4 + ", telphone5="
                + telphone5 + ", telphone6=" + telphone6 + ", distance="
                + distance + ", address=" + address + "]";
    }

}
