/*
 * Holds a list of id and name pairs, both Strings, exposed only through getters. The id stays text
 * even when it holds digits.
 */
package com.fenretia.model;

import java.util.List;

public class Infor_type {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
