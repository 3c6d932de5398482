/*
 * Holds a list under the field infor whose entries are GGcontent, each carrying one content
 * string.
 */
package com.fenretia.model;

import java.util.List;

public class GongGao {
    private List<GGcontent> infor;

    public List<GGcontent> getInfor() {
        return infor;
    }

    public static class GGcontent {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
