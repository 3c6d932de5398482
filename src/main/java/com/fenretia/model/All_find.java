/*
 * Gson model of a list of posts. Each "infor" entry carries its author (username, nickname,
 * avatar), content, time, counters, flags and a list of images. Setters exist only for focus_flag,
 * like and like_focus, so those three are the fields code can change after parsing.
 */
package com.fenretia.model;

import java.util.List;

public class All_find {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String type;
        private String id;
        private String username;
        /**
         * Null when the entry has no img_total key, as Gson leaves absent fields unset.
         */
        private List<Img_total> img_total;
        private String avatar;
        private String content;
        /**
         * content_num and like are strings as in the JSON, so counting with them needs parsing.
         */
        private String content_num;
        private String focus_flag;
        private String like;
        private String like_focus;
        private String nickname;
        private String time;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public List<Img_total> getImg_total() {
            return img_total;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getContent_num() {
            return content_num;
        }

        public String getFocus_flag() {
            return focus_flag;
        }

        /**
         * This and the two setters below change the parsed entry in memory only; nothing here
         * sends the change anywhere.
         */
        public void setFocus_flag(String focus_flag) {
            this.focus_flag = focus_flag;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getLike_focus() {
            return like_focus;
        }

        public void setLike_focus(String like_focus) {
            this.like_focus = like_focus;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }

        /**
         * One picture of the post; img holds the value exactly as the JSON gives it.
         */
        public static class Img_total {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
