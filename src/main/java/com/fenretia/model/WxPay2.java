/*
 * Holds a list of Infor entries, each a set of six strings: newpackage, noncestr, partnerid,
 * prepayid, sign and timestamp. The getters return the values as stored, with no checks.
 */
package com.fenretia.model;

import java.util.List;

public class WxPay2 {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String newpackage;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * timestamp is text; it is not converted to a number here.
         */
        private String timestamp;

        public String getNewpackage() {
            return newpackage;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
