/*
 * Holds a top-level msg string beside one Infor object with phone and yzm. msg is read from the
 * outer class, not from Infor.
 */
package com.fenretia.model;

public class Find_passord_one {
    private Infor infor;
    private String msg;

    public Infor getInfor() {
        return infor;
    }

    public String getMsg() {
        return msg;
    }

    public static class Infor {
        private String phone;
        private String yzm;

        public String getPhone() {
            return phone;
        }

        public String getYzm() {
            return yzm;
        }
    }
}
