/*
 * Holds a list of shop records. Each Infor carries counts, client_id, content, a price range,
 * flags, imgurl, a nested Shop_img list, six phone slots with telphonecount, and a username. Every
 * value is a String or a list reached only through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Shop_detail1 {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * clickcount and favcount are text, so incrementing them or showing them as numbers needs
         * parsing and a null guard.
         */
        private String clickcount;
        private String client_id;
        private String content;
        private String end_price;
        private String favcount;
        /**
         * focus_flag and vip_flag are Strings, so checks on them need equals rather than ==, and
         * must handle null.
         */
        private String focus_flag;
        private String imgurl;
        private String index_price;
        private String name;
        /**
         * Shop_img is nested inside Infor and named Shop_detail1.Infor.Shop_img. It is a distinct
         * type from CompanyCulture.Infor.Shop_img despite having the same shape.
         */
        private List<Shop_img> shop_img;
        private String telphone1;
        private String telphone2;
        private String telphone3;
        private String telphone4;
        private String telphone5;
        private String telphone6;
        /**
         * The six phone fields plus telphonecount mirror CompanyCulture.Shop_infor, and nothing
         * here ties the count to how many slots are filled.
         */
        private String telphonecount;
        private String username;
        private String vip_flag;

        public String getClickcount() {
            return clickcount;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getContent() {
            return content;
        }

        public String getEnd_price() {
            return end_price;
        }

        public String getFavcount() {
            return favcount;
        }

        public String getFocus_flag() {
            return focus_flag;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getIndex_price() {
            return index_price;
        }

        public String getName() {
            return name;
        }

        public List<Shop_img> getShop_img() {
            return shop_img;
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

        public String getTelphone4() {
            return telphone4;
        }

        public String getTelphone5() {
            return telphone5;
        }

        public String getTelphone6() {
            return telphone6;
        }

        public String getTelphonecount() {
            return telphonecount;
        }

        public String getUsername() {
            return username;
        }

        public String getVip_flag() {
            return vip_flag;
        }

        public static class Shop_img {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
