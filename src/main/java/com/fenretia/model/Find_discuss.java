/*
 * Holds a list of comment entries, each with content, time and the primary_avatar and
 * primary_nickname fields. Only getters exist, so unset values come back null.
 */
package com.fenretia.model;

import java.util.List;

public class Find_discuss {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String content;
        private String primary_avatar;
        private String primary_nickname;
        private String time;

        public String getContent() {
            return content;
        }

        public String getPrimary_avatar() {
            return primary_avatar;
        }

        public String getPrimary_nickname() {
            return primary_nickname;
        }

        public String getTime() {
            return time;
        }
    }
}
