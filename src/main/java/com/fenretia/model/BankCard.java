/*
 * Holds a list of bank card entries, each with band_num, band_type, id and name as text, read only
 * through getters.
 */
package com.fenretia.model;

import java.util.List;

public class BankCard {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * Kept as a String, so any leading zeros or separators survive unchanged.
         */
        private String band_num;
        private String band_type;
        private String id;
        private String name;

        public String getBand_num() {
            return band_num;
        }

        public String getBand_type() {
            return band_type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
