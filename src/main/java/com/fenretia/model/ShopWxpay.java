/*
 * Holds a single Infor object carrying only an id string.
 */
package com.fenretia.model;

public class ShopWxpay {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;

        public String getId() {
            return id;
        }
    }
}
