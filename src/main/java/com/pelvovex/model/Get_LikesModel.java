/*
 * Holds a likes response as a list of users, each Data entry carrying an id, avatar, name, slug,
 * cover and created_at, all read through getters.
 */
package com.pelvovex.model;

import java.util.List;

public class Get_LikesModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int user_id;
        private String avatar;
        private String name;
        private String slug;
        private String cover;
        /**
         * Kept as a String rather than a date type, so any parsing or ordering by time is left to
         * the caller.
         */
        private String created_at;

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getCover() {
            return cover;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
