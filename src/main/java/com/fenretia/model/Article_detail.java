/*
 * Holds one article with its comments. Unlike Article, infor is a single Infor object rather than
 * a list, and that Infor nests a list of Comment entries. Only getters exist, so all values stay
 * null until set from outside.
 */
package com.fenretia.model;

import java.util.List;

public class Article_detail {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        /**
         * Comment is a nested type, so other code names it Article_detail.Infor.Comment. The list
         * may be null, so check it before iterating.
         */
        private List<Comment> comment;
        private String content;
        private String id;
        private String img;
        private String title;

        public List<Comment> getComment() {
            return comment;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public static class Comment {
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
}
