package com.fenretia.model;

import java.util.List;

public class Myshopgood {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;

        public String getId() {
            return id;
        }
    }
}
