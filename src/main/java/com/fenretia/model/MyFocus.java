/*
 * Holds a list of Infor wrappers whose only content is a find_total list. Each Find_total entry
 * carries avatar, nickname, content, flash, id, time and type, plus its own Img_total image list.
 * Reaching one image therefore takes three nested lists, and each level may be null.
 */
package com.fenretia.model;

import java.util.List;

public class MyFocus {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private List<Find_total> find_total;

        public List<Find_total> getFind_total() {
            return find_total;
        }

        public static class Find_total {
            /**
             * Img_total is nested inside Find_total, so other code names it
             * MyFocus.Infor.Find_total.Img_total. The list may be null, so check it before
             * iterating.
             */
            private List<Img_total> img_total;
            private String avatar;
            private String content;
            private String flash;
            private String id;
            private String nickname;
            private String time;
            private String type;

            public List<Img_total> getImg_total() {
                return img_total;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getFlash() {
                return flash;
            }

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public static class Img_total {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
