/*
 * Holds a list under the field infor whose entries are Banner, each with type, url, urlid and
 * imgurl strings. The entry type is Banner, not Infor as in most models here.
 */
package com.fenretia.model;

import java.util.List;

public class LunBoBanner {
    private List<Banner> infor;

    public List<Banner> getInfor() {
        return infor;
    }

    public static class Banner {
        private String type;
        private String url;
        private String urlid;
        private String imgurl;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlid() {
            return urlid;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
