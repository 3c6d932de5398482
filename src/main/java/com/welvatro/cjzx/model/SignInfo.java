/*
 * Holds a sign-in count and a score read from a JSON object; any exception while reading them is
 * rethrown as DataParseException.
 */
package com.welvatro.cjzx.model;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class SignInfo extends XtomObject {
    private String signcount;
    private String score;

    /**
     * Both values are kept as the strings read, and nothing converts them to numbers.
     */
    public SignInfo(JSONObject jsonObject) throws DataParseException {
        try {
            signcount = get(jsonObject, "signcount");
            score = get(jsonObject, "score");
        } catch (Exception e) {
            throw new DataParseException(e);
        }
    }

    public String getSigncount() {
        return signcount;
    }

    public String getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "SignInfo [signcount=" + signcount + ", score=" + score + "]";
    }

}
