/*
 * Holds a list of entries with consume, good_name, id, integral_img, price and type, all Strings
 * read only through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Integral_good {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * consume and price are text, so any sum or comparison needs parsing first, with null or
         * non-numeric values handled.
         */
        private String consume;
        private String good_name;
        private String id;
        private String integral_img;
        private String price;
        private String type;

        public String getConsume() {
            return consume;
        }

        public String getGood_name() {
            return good_name;
        }

        public String getId() {
            return id;
        }

        public String getIntegral_img() {
            return integral_img;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }
    }
}
