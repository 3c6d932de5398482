/*
 * Holds a list of entries with city, good_img, id, name, new_price and time. It has Second_car's
 * fields without run_km, declared as its own type.
 */
package com.fenretia.model;

import java.util.List;

public class Second_part {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String city;
        private String good_img;
        private String id;
        private String name;
        /**
         * new_price is text, so numeric use needs parsing and a null guard.
         */
        private String new_price;
        private String time;

        public String getCity() {
            return city;
        }

        public String getGood_img() {
            return good_img;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getTime() {
            return time;
        }
    }
}
