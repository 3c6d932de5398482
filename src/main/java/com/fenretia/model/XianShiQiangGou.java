/*
 * Holds one Infor with an id, a result_time string and a list of Good_result entries. Each entry
 * has avatar, id, name, new_price, num and price strings. Values are only stored and returned;
 * nothing here parses prices, counts or times.
 */
package com.fenretia.model;

import java.util.List;

public class XianShiQiangGou {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private List<Good_result> good_result;
        private String id;
        /**
         * result_time stays text, and this class fixes no unit or format for it.
         */
        private String result_time;

        public List<Good_result> getGood_result() {
            return good_result;
        }

        public String getId() {
            return id;
        }

        public String getResult_time() {
            return result_time;
        }

        public static class Good_result {
            private String avatar;
            private String id;
            private String name;
            private String new_price;
            /**
             * num is a string, so parse it before comparing it with zero.
             */
            private String num;
            private String price;

            public String getAvatar() {
                return avatar;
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

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
