/*
 * Holds a list of goods entries with only good_img, name and price, each a String returned as
 * stored.
 */
package com.fenretia.model;

import java.util.List;

public class LeftClick {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String good_img;
        private String name;
        private String price;

        public String getGood_img() {
            return good_img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
