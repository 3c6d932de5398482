/*
 * Wraps a list of Infor entries, each holding id, name, price, ord_price, freight, sellcount,
 * content, shop_id, shop_name and a list of Img entries. Values are only read through getters, so
 * each one is null until set from outside.
 */
package com.fenretia.model;

import java.util.List;

/**
 * One goods as Url.good_detail gives it (Good_detail).
 */
public class Good_info {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String name;
        private String price;
        private String ord_price;
        private String freight;
        private String sellcount;
        private String content;
        private String shop_id;
        private String shop_name;
        /**
         * Img is declared at the Good_info level, not inside Infor, so other code names it
         * Good_info.Img. The list may be null or empty, so check it before taking the first
         * element.
         */
        private List<Img> img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getOrd_price() {
            return ord_price;
        }

        public String getFreight() {
            return freight;
        }

        public String getSellcount() {
            return sellcount;
        }

        public String getContent() {
            return content;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public List<Img> getImg() {
            return img;
        }
    }

    public static class Img {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
