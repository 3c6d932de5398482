/*
 * Holds a list of collected shop entries. Each Infor pairs a shopid with a nested Shop_info
 * carrying address, avatar, content, a price range and telphone1. Fields are only read through
 * getters, so values stay null until set from outside.
 */
package com.fenretia.model;

import java.util.List;

public class Collection_Shopbean {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * shop_info can be null even when shopid is set, so check it before reading the nested
         * fields.
         */
        private Shop_info shop_info;
        private String shopid;

        public Shop_info getShop_info() {
            return shop_info;
        }

        public String getShopid() {
            return shopid;
        }

        public static class Shop_info {
            private String address;
            private String address_content;
            private String avatar;
            private String content;
            /**
             * Prices are Strings, so compare them only after parsing, since text order differs
             * from number order: "9" sorts after "10".
             */
            private String end_price;
            private String index_price;
            private String name;
            private String telphone1;

            public String getAddress() {
                return address;
            }

            public String getAddress_content() {
                return address_content;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getEnd_price() {
                return end_price;
            }

            public String getIndex_price() {
                return index_price;
            }

            public String getName() {
                return name;
            }

            public String getTelphone1() {
                return telphone1;
            }
        }
    }
}
