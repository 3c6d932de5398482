/*
 * Holds a list of entries that each pair a name with a keywords string, both read only through
 * getters.
 */
package com.fenretia.model;

import java.util.List;

public class Good_shop {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String keywords;
        private String name;

        public String getKeywords() {
            return keywords;
        }

        public String getName() {
            return name;
        }
    }
}
