/*
 * Holds one Infor with a list of Client_result entries (nickname and username strings) and a count
 * string.
 */
package com.fenretia.model;

import java.util.List;

public class UserBean {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private List<Client_result> client_result;
        /**
         * count is stored separately, and nothing here ties it to the size of client_result.
         */
        private String count;

        public List<Client_result> getClient_result() {
            return client_result;
        }

        public String getCount() {
            return count;
        }

        public static class Client_result {
            private String nickname;
            private String username;

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
