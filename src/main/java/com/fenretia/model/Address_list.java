/*
 * Gson model of an address list response. Its "infor" array holds one address per entry, with id,
 * contact name, mobile, area, detail and type. Only type has a setter, so it is the one field code
 * can change after parsing.
 */
package com.fenretia.model;

import java.util.List;

public class Address_list {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String address;
        private String address_detail;
        private String id;
        private String mobile;
        private String name;
        private String type;

        public String getAddress() {
            return address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
