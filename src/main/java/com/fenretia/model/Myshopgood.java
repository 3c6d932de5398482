/*
 * Holds a list of goods with id, name, price and img. Fields are only set from outside the class,
 * so each getter returns null until then.
 */
package com.fenretia.model;

import java.util.List;

public class Myshopgood {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String name;
        private String price;
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }
    }
}
