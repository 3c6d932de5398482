/*
 * Holds a list of Infor entries, each carrying only a name string.
 */
package com.fenretia.model;

import java.util.List;

public class Detail_type {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String name;

        public String getName() {
            return name;
        }
    }
}
