/*
 * Holds one Infor whose userinfo list carries Userinfo records, each a flat set of string fields
 * with a getter apiece and no setters. The class only stores and returns values: no getter
 * converts, checks or defaults anything. Each getter returns null until something writes the field
 * directly, for instance by reflection. Callers that need numbers, times or flags must parse the
 * strings themselves and handle null or malformed text.
 */
package com.fenretia.model;

import java.util.List;

public class UserInfor {
    /**
     * Null unless filled from outside, so check it before reaching the list.
     */
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * May be null or empty, so callers must check both before reading the first record.
         */
        private List<Userinfo> userinfo;

        public List<Userinfo> getUserinfo() {
            return userinfo;
        }

        /**
         * Every field is a String, including the ones that read like numbers, coordinates, times
         * or flags.
         */
        public static class Userinfo {
            private String avatar;
            private String avatarbig;
            private String backimg;
            private String bankaddress;
            private String bankcard;
            private String bankname;
            private String bankuser;
            private String blogunreadcount;
            private String callScoreToday;
            private String channelid;
            private String charindex;
            private String content;
            private String delflag;
            private String deviceid;
            private String district_name;
            private String emile;
            private String feeaccount;
            private String id;
            /**
             * Kept as text; nothing here parses it into a time.
             */
            private String lastlogintime;
            private String lastloginversion;
            /**
             * lat and lng are strings. Parse them, for example with Double.parseDouble, before any
             * distance math, and expect a NumberFormatException on bad text.
             */
            private String lat;
            private String lng;
            /**
             * This field and delflag, onlineflag, validflag and vestflag are plain strings whose
             * values this class never interprets.
             */
            private String merchantflag;
            private String mobile;
            private String nickname;
            private String onlineflag;
            private String password;
            private String regdate;
            /**
             * score, scoreadd and scoreremove are separate strings, and nothing here keeps score
             * equal to any combination of the other two.
             */
            private String score;
            private String score_flag;
            private String scoreadd;
            private String scoreremove;
            private String shop_id;
            private String username;
            private String validflag;
            private String vestflag;

            public String getAvatar() {
                return avatar;
            }

            public String getAvatarbig() {
                return avatarbig;
            }

            public String getBackimg() {
                return backimg;
            }

            public String getBankaddress() {
                return bankaddress;
            }

            public String getBankcard() {
                return bankcard;
            }

            public String getBankname() {
                return bankname;
            }

            public String getBankuser() {
                return bankuser;
            }

            public String getBlogunreadcount() {
                return blogunreadcount;
            }

            public String getCallScoreToday() {
                return callScoreToday;
            }

            public String getChannelid() {
                return channelid;
            }

            public String getCharindex() {
                return charindex;
            }

            public String getContent() {
                return content;
            }

            public String getDelflag() {
                return delflag;
            }

            public String getDeviceid() {
                return deviceid;
            }

            public String getDistrict_name() {
                return district_name;
            }

            public String getEmile() {
                return emile;
            }

            public String getFeeaccount() {
                return feeaccount;
            }

            public String getId() {
                return id;
            }

            public String getLastlogintime() {
                return lastlogintime;
            }

            public String getLastloginversion() {
                return lastloginversion;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getMerchantflag() {
                return merchantflag;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOnlineflag() {
                return onlineflag;
            }

            public String getPassword() {
                return password;
            }

            public String getRegdate() {
                return regdate;
            }

            public String getScore() {
                return score;
            }

            public String getScore_flag() {
                return score_flag;
            }

            public String getScoreadd() {
                return scoreadd;
            }

            public String getScoreremove() {
                return scoreremove;
            }

            public String getShop_id() {
                return shop_id;
            }

            public String getUsername() {
                return username;
            }

            public String getValidflag() {
                return validflag;
            }

            public String getVestflag() {
                return vestflag;
            }
        }
    }
}
