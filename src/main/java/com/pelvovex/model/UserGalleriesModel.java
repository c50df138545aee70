/*
 * Holds a list of galleries, each Data entry joining gallery fields (id, slug, name, cover) with
 * the owner's user_id and avatar and three int counts.
 */
package com.pelvovex.model;

import java.util.List;

public class UserGalleriesModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String slug;
        private String name;
        private String cover;
        private int user_id;
        private String avatar;
        /**
         * The three counts are ints, so a missing value reads as 0 and cannot be told apart from a
         * real zero.
         */
        private int likes_count_total;
        private int comments_count;
        private int pv_total;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLikes_count_total() {
            return likes_count_total;
        }

        public int getComments_count() {
            return comments_count;
        }

        public int getPv_total() {
            return pv_total;
        }
    }
}
