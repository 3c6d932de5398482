/*
 * Holds a list of Infor entries, each with img, name, new_price and price strings and a getter
 * apiece.
 */
package com.fenretia.model;

import java.util.List;

public class Time_goods {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String img;
        private String name;
        /**
         * new_price and price are both text, so comparing or subtracting them needs parsing first.
         */
        private String new_price;
        private String price;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getPrice() {
            return price;
        }
    }
}
