/*
 * Holds a list of user profiles, each Data entry with an id, avatar, name, insustriesName, region,
 * three counts, two int follow flags and the boolean isUserSelf. isFollow is the only field that
 * can be written.
 */
package com.pelvovex.model;

import java.util.List;

public class User_FansModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String avatar;
        private String name;
        private String insustriesName;
        private String region;
        private int follow_count;
        private int followers_count;
        private int galleries_views_count;
        /**
         * isFollow and isFollowed are ints while isUserSelf is a boolean, and setIsFollow lets a
         * caller change isFollow on a loaded entry without touching isFollowed.
         */
        private int isFollow;
        private int isFollowed;
        private boolean isUserSelf;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getInsustriesName() {
            return insustriesName;
        }

        public String getRegion() {
            return region;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public int getGalleries_views_count() {
            return galleries_views_count;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsFollowed() {
            return isFollowed;
        }

        /**
         * This is a boolean, so an unset value reads as false.
         */
        public boolean isIsUserSelf() {
            return isUserSelf;
        }
    }
}
