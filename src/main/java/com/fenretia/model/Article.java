/*
 * Holds a list of article summaries, each an Article.Infor exposing id, image, title, time and
 * counters through getters only. No field is assigned inside the class, so each getter returns
 * null until something outside sets it.
 */
package com.fenretia.model;

import java.util.List;

public class Article {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String id;
        private String img;
        /**
         * The counters are text, not numbers, so a caller must parse them and cope with null.
         */
        private String like_num;
        private String time;
        private String title;
        private String visits_num;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLike_num() {
            return like_num;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getVisits_num() {
            return visits_num;
        }
    }
}
