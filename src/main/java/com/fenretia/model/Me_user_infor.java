/*
 * Holds a list of user records with avatar, district_name, feeaccount, nickname and username as
 * Strings. The records sit in a list, so a reader that wants one must index into it and handle a
 * null or empty list first.
 */
package com.fenretia.model;

import java.util.List;

public class Me_user_infor {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String avatar;
        private String district_name;
        private String feeaccount;
        private String nickname;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public String getFeeaccount() {
            return feeaccount;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }
    }
}
