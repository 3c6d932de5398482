/*
 * Holds a list of Infor entries, each carrying only one imgurl string.
 */
package com.fenretia.model;

import java.util.List;

public class Super_shop {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
