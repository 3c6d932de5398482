/*
 * Holds a list of collected goods. Each Infor wraps a single Good_info carrying image, name,
 * prices and sales count as text.
 */
package com.fenretia.model;

import java.util.List;

public class Collection_goodBean {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * The item data sits one level down, so a reader goes through infor.get(i).getGood_info()
         * and must check both the list and this field for null.
         */
        private Good_info good_info;

        public Good_info getGood_info() {
            return good_info;
        }

        public static class Good_info {
            private String good_img;
            private String name;
            private String ord_price;
            private String price;
            private String sellcount;

            public String getGood_img() {
                return good_img;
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
}
