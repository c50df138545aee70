/*
 * Holds a login response: an int status, plus Data with the user's id and phone and a token
 * string.
 */
package com.pelvovex.model;

public class LoginModel {

    /**
     * Reads 0 when absent, and the model gives no meaning to any value.
     */
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private User user;
        private String token;

        public User getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }

        public static class User {

            private int id;
            private String phone;

            public int getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
