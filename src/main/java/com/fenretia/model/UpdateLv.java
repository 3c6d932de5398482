/*
 * Wraps a single Infor object whose only field is the update string.
 */
package com.fenretia.model;

public class UpdateLv {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private String update;

        public String getUpdate() {
            return update;
        }
    }
}
