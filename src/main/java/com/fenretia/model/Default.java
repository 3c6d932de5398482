/*
 * Holds a list of address entries, each with address, address_detail, mobile and name, all Strings
 * read only through getters. A reader wanting one entry must first handle a null or empty list.
 */
package com.fenretia.model;

import java.util.List;

public class Default {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String address;
        private String address_detail;
        private String mobile;
        private String name;

        public String getAddress() {
            return address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }
}
