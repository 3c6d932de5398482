/*
 * Holds a list of Infor entries, each carrying a single alipaysign string.
 */
package com.fenretia.model;

import java.util.List;

public class ZhiFuBao_pay {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String alipaysign;

        public String getAlipaysign() {
            return alipaysign;
        }
    }
}
