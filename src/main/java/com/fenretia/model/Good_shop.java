package com.fenretia.model;

import java.util.List;

public class Good_shop {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String keywords;

        public String getKeywords() {
            return keywords;
        }
    }
}
