/*
 * Holds a list of Infor entries with nickname, time and username strings. No setters exist, so
 * every field stays null unless written directly, for example by reflection.
 */
package com.fenretia.model;

import java.util.List;

public class Tel_list_bean {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String nickname;
        private String time;
        private String username;

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }

        public String getUsername() {
            return username;
        }
    }
}
