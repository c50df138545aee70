/*
 * Holds one Data object with four lists of choices, each entry pairing a key with a name and an
 * IcoStatus. The entry types differ only in the key: GalleryIndustry has an int id, GalleryScope a
 * String scope, GalleryDays an int days and GalleryOriginal a String original. Every field is
 * private and read only through getters, so callers cannot change the model. An unset list or
 * object reads as null and an unset int reads as 0.
 */
package com.pelvovex.model;

import java.util.List;

public class Gallery_industryModel {

    /**
     * Stays null when not set, so a call like getData().getGallery_industry() throws a
     * NullPointerException unless the caller checks it first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<GalleryIndustry> gallery_industry;
        private List<GalleryScope> gallery_scope;
        private List<GalleryDays> gallery_days;
        private List<GalleryOriginal> gallery_original;

        /**
         * Returns the stored list itself, not a copy, so any change a caller makes to it is seen
         * by every other reader.
         */
        public List<GalleryIndustry> getGallery_industry() {
            return gallery_industry;
        }

        public List<GalleryScope> getGallery_scope() {
            return gallery_scope;
        }

        public List<GalleryDays> getGallery_days() {
            return gallery_days;
        }

        public List<GalleryOriginal> getGallery_original() {
            return gallery_original;
        }

        /**
         * Also serves as the base of Users_industryModel.Data.UserIndustry and
         * Video_industryModel.Data.VideoIndustry, so a new field here shows up in both.
         */
        public static class GalleryIndustry {

            private int id;
            private String name;
            private IcoStatus ico_status;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        /**
         * Also serves as the base of Users_industryModel.Data.UserScope.
         */
        public static class GalleryScope {

            private String scope;
            private String name;
            private IcoStatus ico_status;

            public String getScope() {
                return scope;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        public static class GalleryDays {

            private int days;
            private String name;
            private IcoStatus ico_status;

            public int getDays() {
                return days;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        public static class GalleryOriginal {

            private String original;
            private String name;
            private IcoStatus ico_status;

            public String getOriginal() {
                return original;
            }

            public String getName() {
                return name;
            }

            public IcoStatus getIco_status() {
                return ico_status;
            }
        }

        /**
         * Holds the select and no_select strings side by side, and this class does not choose
         * between them.
         */
        public static class IcoStatus {

            private String select;
            private String no_select;

            public String getSelect() {
                return select;
            }

            public String getNo_select() {
                return no_select;
            }
        }
    }
}
