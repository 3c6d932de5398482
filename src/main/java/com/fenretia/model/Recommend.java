/*
 * Holds a list of entries with id, img, name and price as text. It has the same fields as
 * Myshopgood but is its own type, so the two are not interchangeable.
 */
package com.fenretia.model;

import java.util.List;

public class Recommend {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String img;
        private String name;
        private String price;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
