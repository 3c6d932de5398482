/*
 * Holds one Infor object with two lists. Shop_img entries carry one image value each. Shop_infor
 * entries carry address, content, culture, car_type, six phone slots and telphonecount. All values
 * are Strings, readable only through getters.
 */
package com.fenretia.model;

import java.util.List;

public class CompanyCulture {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * The image list and the info list are separate, so their lengths need not match and no
         * index links an image to a Shop_infor entry.
         */
        private List<Shop_img> shop_img;
        private List<Shop_infor> shop_infor;

        public List<Shop_img> getShop_img() {
            return shop_img;
        }

        public List<Shop_infor> getShop_infor() {
            return shop_infor;
        }

        public static class Shop_img {
            private String img;

            public String getImg() {
                return img;
            }
        }

        public static class Shop_infor {
            private String address;
            private String address_content;
            private String car_type;
            private String content;
            private String culture;
            /**
             * The phones are six fixed fields rather than a list, so code that shows them must
             * check each slot for null or empty on its own.
             */
            private String telphone1;
            private String telphone2;
            private String telphone3;
            private String telphone4;
            private String telphone5;
            private String telphone6;
            /**
             * telphonecount is text like the rest, and nothing in this class keeps it in step with
             * how many telphone fields are filled.
             */
            private String telphonecount;

            public String getAddress() {
                return address;
            }

            public String getAddress_content() {
                return address_content;
            }

            public String getCar_type() {
                return car_type;
            }

            public String getContent() {
                return content;
            }

            public String getCulture() {
                return culture;
            }

            public String getTelphone1() {
                return telphone1;
            }

            public String getTelphone2() {
                return telphone2;
            }

            public String getTelphone3() {
                return telphone3;
            }

            public String getTelphone4() {
                return telphone4;
            }

            public String getTelphone5() {
                return telphone5;
            }

            public String getTelphone6() {
                return telphone6;
            }

            public String getTelphonecount() {
                return telphonecount;
            }
        }
    }
}
