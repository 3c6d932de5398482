/*
 * Holds one service entry, a type id and a name, built either from a JSON object or directly from
 * two strings.
 */
package com.welvatro.cjzx.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Service extends XtomObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type_id;
    private String name;

    /**
     * A null jsonObject leaves both fields null. Only JSONException is wrapped in
     * DataParseException; other exceptions pass through unchanged.
     */
    public Service(JSONObject jsonObject) throws DataParseException {

        if (jsonObject != null) {
            try {
                type_id = get(jsonObject, "type_id");
                name = get(jsonObject, "name");
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }
    }

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds an entry from values already at hand; nothing is parsed or checked.
     */
    public Service(String type_id, String name) {
        super();
        this.type_id = type_id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Service [type_id=" + type_id + ", name=" + name + "]";
    }

}
