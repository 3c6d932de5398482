/*
 * Holds one type entry read from JSON (id, name, an index string, imgurl, imgurlbig and useflag)
 * plus a selection flag that the JSON does not set. Parsing happens in the constructor. isSelected
 * and useflag can be changed later through setters.
 */
package com.welvatro.cjzx.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class TypeInfo extends XtomObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String charindex;
    /**
     * Not read from JSON; it is set to false by the constructor and changed only through
     * setSelected. It is not transient, so it is serialized with the object.
     */
    private boolean isSelected;
    private String imgurl;
    private String imgurlbig;
    private String useflag;
    public TypeInfo(JSONObject jsonObject) throws DataParseException {
        isSelected = false;
        // A null jsonObject leaves all string fields null while isSelected is still false.
        if (jsonObject != null) {
            try {
                id = get(jsonObject, "id");
                name = get(jsonObject, "name");
                charindex = get(jsonObject, "charindex");
                imgurl = get(jsonObject, "imgurl");
                imgurlbig = get(jsonObject, "imgurlbig");
                useflag = get(jsonObject, "useflag");
            } catch (Exception e) {
                throw new DataParseException(e);
            }
        }
    }
    public String getUseflag() {
        return useflag;
    }
    public void setUseflag(String useflag) {
        this.useflag = useflag;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getImgurl() {
        return imgurl;
    }
    public String getImgurlbig() {
        return imgurlbig;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCharindex() {
        return charindex;
    }

    @Override
    public String toString() {
        // Leaves out useflag, so two entries that differ only there print the same.
        return "TypeInfo [id=" + id + ", name=" + name + ", charindex="
                + charindex + ", isSelected=" + isSelected + ", imgurl="
                + imgurl + ", imgurlbig=" + imgurlbig + "]";
    }

}
