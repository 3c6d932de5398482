/*
 * Holds a list of comment entries, each with avatar, content, nickname and time as text. The
 * fields match Article_detail's Comment, but this is a separate type.
 */
package com.fenretia.model;

import java.util.List;

public class Good_discuss {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String avatar;
        private String content;
        private String nickname;
        private String time;

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }
    }
}
