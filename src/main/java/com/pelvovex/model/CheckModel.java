/*
 * Gson target for a response with a status, a message and a data object holding check_token.
 * Absent keys leave 0 or null.
 */
package com.pelvovex.model;

public class CheckModel {

    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String check_token;

        public String getCheck_token() {
            return check_token;
        }
    }
}
