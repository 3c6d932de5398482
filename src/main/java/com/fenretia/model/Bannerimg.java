/*
 * Holds a list of banner entries, each pairing an image value with a shop_id, both text and
 * readable only through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Bannerimg {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String img;
        private String shop_id;

        public String getImg() {
            return img;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
