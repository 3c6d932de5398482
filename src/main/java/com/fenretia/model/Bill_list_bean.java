/*
 * Holds a list of bill records, each with avatar, content, time, total_fee and type, all as text
 * exposed only through getters.
 */
package com.fenretia.model;

import java.util.List;

public class Bill_list_bean {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String avatar;
        private String content;
        private String time;
        /**
         * total_fee and type are Strings, so arithmetic or branching on them needs parsing and a
         * null check first.
         */
        private String total_fee;
        private String type;

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getType() {
            return type;
        }
    }
}
