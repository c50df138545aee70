/*
 * Holds user industry and scope choices, reusing the entry shapes of Gallery_industryModel through
 * empty subclasses.
 */
package com.pelvovex.model;

import java.util.List;

public class Users_industryModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<UserIndustry> user_industry;
        private List<UserScope> user_scope;

        public List<UserIndustry> getUser_industry() {
            return user_industry;
        }

        public List<UserScope> getUser_scope() {
            return user_scope;
        }

        /**
         * Adds nothing of its own, so each entry has exactly the id, name and ico_status of
         * GalleryIndustry.
         */
        public static class UserIndustry extends Gallery_industryModel.Data.GalleryIndustry {
        }

        public static class UserScope extends Gallery_industryModel.Data.GalleryScope {
        }
    }
}
