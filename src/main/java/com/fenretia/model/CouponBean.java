/*
 * Holds a list of coupon entries with id, price, start_time, end_time and status, all as text read
 * through getters.
 */
package com.fenretia.model;

import java.util.List;

public class CouponBean {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String end_time;
        private String id;
        private String price;
        private String start_time;
        /**
         * status is a String, so tests on it must use equals rather than ==.
         */
        private String status;

        public String getEnd_time() {
            return end_time;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
