/*
 * Holds a list of follow entries, each with a user id, avatar, name and created_at plus two int
 * flags, isFollow and isFollowed.
 */
package com.pelvovex.model;

import java.util.List;

public class Get_followsModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int user_id;
        private String avatar;
        private String name;
        private String created_at;
        /**
         * This is the only field with a setter, so a caller can change it in place on a loaded
         * entry while isFollowed stays as received.
         */
        private int isFollow;
        private int isFollowed;

        public int getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getCreated_at() {
            return created_at;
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
    }
}
