/*
 * Holds a paged feed reply: a status, a message and one Infor object that carries the page bounds
 * and a list of posts. Each post (Find_total) holds its own nested lists of replies, images and
 * likes, so Gson builds the whole tree from one JSON document by matching keys to field names. All
 * scalar values are strings, page bounds included. Every nested class is static, so Gson can
 * create it without an outer instance. Like_list is the one class that declares a constructor, and
 * since it takes arguments, Gson creates that class without running a constructor and fills its
 * fields from the JSON.
 */
package com.fenretia.model;

import java.util.List;

public class New_Find {
    private String status;
    private String msg;
    /**
     * A single object here, not a list as in MyShop, so a JSON array under "infor" makes Gson
     * throw JsonSyntaxException.
     */
    private Infor infor;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Infor getInfor() {
        return infor;
    }

    public void setInfor(Infor infor) {
        this.infor = infor;
    }

    public static class Infor {
        /**
         * page_end and page_start are text and must be parsed before working out the next page,
         * for example Integer.parseInt(page_end) + 1.
         */
        private String page_end;
        private String page_start;
        /**
         * The posts on this page, null if the key is missing and empty for [].
         */
        private List<Find_total> find_total;

        public String getPage_end() {
            return page_end;
        }

        public void setPage_end(String page_end) {
            this.page_end = page_end;
        }

        public String getPage_start() {
            return page_start;
        }

        public void setPage_start(String page_start) {
            this.page_start = page_start;
        }

        public List<Find_total> getFind_total() {
            return find_total;
        }

        public void setFind_total(List<Find_total> find_total) {
            this.find_total = find_total;
        }

        public static class Find_total {
            private String id;
            private String content;
            private String username;
            private String type;
            private String time;
            /**
             * give_flg, like_focus and focus_flag are strings, so test them with equals against
             * the exact text the server sends.
             */
            private String give_flg;
            private String like_focus;
            private String nickname;
            private String avatar;
            private String focus_flag;
            /**
             * Each post's reply, image and like lists are filled on their own, and any of them is
             * null when its key is absent.
             */
            private List<Content_list> content_list;
            private List<Img_total> img_total;
            private List<Like_list> like_list;

            public List<Content_list> getContent_list() {
                return content_list;
            }

            public void setContent_list(List<Content_list> content_list) {
                this.content_list = content_list;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getGive_flg() {
                return give_flg;
            }

            public void setGive_flg(String give_flg) {
                this.give_flg = give_flg;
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

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getFocus_flag() {
                return focus_flag;
            }

            public void setFocus_flag(String focus_flag) {
                this.focus_flag = focus_flag;
            }

            public List<Img_total> getImg_total() {
                return img_total;
            }

            public void setImg_total(List<Img_total> img_total) {
                this.img_total = img_total;
            }

            public List<Like_list> getLike_list() {
                return like_list;
            }

            public void setLike_list(List<Like_list> like_list) {
                this.like_list = like_list;
            }

            /**
             * One reply to a post, naming a primary and an assistant user, each by username and by
             * nickname.
             */
            public static class Content_list {
                private String id;
                private String primary_username;
                private String assistant_username;
                private String content;
                private String primary_nickname;
                private String assistant_nickname;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getPrimary_username() {
                    return primary_username;
                }

                public void setPrimary_username(String primary_username) {
                    this.primary_username = primary_username;
                }

                public String getAssistant_username() {
                    return assistant_username;
                }

                public void setAssistant_username(String assistant_username) {
                    this.assistant_username = assistant_username;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getPrimary_nickname() {
                    return primary_nickname;
                }

                public void setPrimary_nickname(String primary_nickname) {
                    this.primary_nickname = primary_nickname;
                }

                public String getAssistant_nickname() {
                    return assistant_nickname;
                }

                public void setAssistant_nickname(String assistant_nickname) {
                    this.assistant_nickname = assistant_nickname;
                }
            }

            /**
             * Wraps one string per image, so the JSON must be objects such as {"img": ...}, since
             * a bare string array would fail to map.
             */
            public static class Img_total {
                private String img;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }
            }

            /**
             * Declares no no-argument constructor, so Gson allocates it directly and sets only the
             * fields present in the JSON.
             */
            public static class Like_list {
                private String focus_username;
                private String focus_nickname;

                /**
                 * Assigns nickname before username, which has no effect: new Like_list(u, n)
                 * yields focus_username u and focus_nickname n.
                 */
                public Like_list(String focus_username, String focus_nickname) {
                    this.focus_nickname = focus_nickname;
                    this.focus_username = focus_username;
                }

                public String getFocus_username() {
                    return focus_username;
                }

                public void setFocus_username(String focus_username) {
                    this.focus_username = focus_username;
                }

                public String getFocus_nickname() {
                    return focus_nickname;
                }

                public void setFocus_nickname(String focus_nickname) {
                    this.focus_nickname = focus_nickname;
                }
            }
        }
    }
}
