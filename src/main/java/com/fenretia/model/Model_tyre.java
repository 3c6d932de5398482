/*
 * Holds a list of goods entries with id, img, name, ord_price, price and sellcount, all text read
 * through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Model_tyre {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String img;
        private String name;
        /**
         * Both prices are Strings, so comparing ord_price with price means parsing each one and
         * guarding against null.
         */
        private String ord_price;
        private String price;
        private String sellcount;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getOrd_price() {
            return ord_price;
        }

        public String getPrice() {
            return price;
        }

        public String getSellcount() {
            return sellcount;
        }
    }
}
