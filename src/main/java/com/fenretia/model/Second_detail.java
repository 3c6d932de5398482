/*
 * Wraps a list of Infor entries, each with name, new_price, city, time, run_km, content, nickname,
 * phone and a list of Img entries. Compared with Second_car, it drops id and good_img and adds
 * content, nickname, phone and the image list.
 */
package com.fenretia.model;

import java.util.List;

/**
 * One second-hand car or part as Url.ershouche_info / Url.Secondhand_info give it.
 */
public class Second_detail {
    private List<Infor> infor;

    public List<Infor> getInfor() {
        return infor;
    }

    public static class Infor {
        private String name;
        private String new_price;
        private String city;
        private String time;
        private String run_km;
        private String content;
        private String nickname;
        private String phone;
        /**
         * Img sits at the Second_detail level rather than inside Infor, so it is named
         * Second_detail.Img. The list may be null or empty.
         */
        private List<Img> img;

        public String getName() {
            return name;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getCity() {
            return city;
        }

        public String getTime() {
            return time;
        }

        public String getRun_km() {
            return run_km;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public List<Img> getImg() {
            return img;
        }
    }

    public static class Img {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
