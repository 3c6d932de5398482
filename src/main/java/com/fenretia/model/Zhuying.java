/*
 * Holds one Infor with a list of Goods_result entries (good_img, name and price strings) and a
 * separate list of type strings.
 */
package com.fenretia.model;

import java.util.List;

public class Zhuying {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private List<Goods_result> goods_result;
        /**
         * Nothing here links type entries to goods_result entries by index.
         */
        private List<String> type;

        public List<Goods_result> getGoods_result() {
            return goods_result;
        }

        public List<String> getType() {
            return type;
        }

        public static class Goods_result {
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
}
