/*
 * Holds a list of Infor groups, each with an id, a name and its own list of Good_result goods.
 * Each Good_result carries delflag, img, name, price, id and ord_price. Everything is text read
 * through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Hot_Shop {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * Each group owns its goods list, so a two-level loop over infor and then getGood_result()
         * reaches every item. Either list may be null.
         */
        private List<Good_result> good_result;
        private String id;
        private String name;

        public List<Good_result> getGood_result() {
            return good_result;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static class Good_result {
            private String delflag;
            private String img;
            private String name;
            private String price;
            private String id;
            private String ord_price;

            public String getDelflag() {
                return delflag;
            }

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getId() {
                return id;
            }

            public String getOrd_price() {
                return ord_price;
            }
        }
    }
}
