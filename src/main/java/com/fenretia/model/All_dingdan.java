/*
 * Gson model of the order list that Shop_dingdan_mana_fahuo parses. Its "infor" array holds one
 * entry per order, with goods, counts, prices, shop, status and trade number, and a list of goods
 * pictures. There are getters only, so an entry cannot be changed after parsing.
 */
package com.fenretia.model;

import java.util.List;

public class All_dingdan {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String goods_id;
        private String id;
        /**
         * Counts and amounts are strings as the JSON gives them, so any arithmetic needs them
         * parsed first.
         */
        private String buycount;
        private String freight;
        /**
         * Null when the response has no good_img key, as Gson leaves absent fields unset.
         */
        private List<Good_img> good_img;
        private String goods_name;
        private String ord_price;
        private String price;
        private String shop_name;
        private String status;
        private String total_fee;
        private String out_trade_no;

        public String getGoods_id() {
            return goods_id;
        }

        public String getId() {
            return id;
        }

        public String getBuycount() {
            return buycount;
        }

        public String getFreight() {
            return freight;
        }

        public List<Good_img> getGood_img() {
            return good_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getOrd_price() {
            return ord_price;
        }

        public String getPrice() {
            return price;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        /**
         * One picture of the ordered goods; img holds the value exactly as the JSON gives it.
         */
        public static class Good_img {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
