/*
 * Holds a list of entries with comment, nickname and time, all Strings. The text field here is
 * named comment, not content as in Good_discuss.
 */
package com.fenretia.model;

import java.util.List;

public class Shop_discuss {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String comment;
        private String nickname;
        private String time;

        public String getComment() {
            return comment;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }
    }
}
