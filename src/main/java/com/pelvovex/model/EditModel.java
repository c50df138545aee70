/*
 * Gson target for the data used to edit a work: its photos, its tag names as plain strings and the
 * gallery's own fields. Fields only have getters, and keys missing from the JSON leave ints at 0
 * and objects or lists null.
 */
package com.pelvovex.model;

import java.util.List;

public class EditModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Photos here resolves to a top-level type in this package, not to the nested Photos of
         * Galleries_detailsModel.
         */
        private List<Photos> photos;
        private List<String> tagsArray;
        private Gallery gallery;

        public List<Photos> getPhotos() {
            return photos;
        }

        public List<String> getTagsArray() {
            return tagsArray;
        }

        public Gallery getGallery() {
            return gallery;
        }

        public static class Gallery {

            private String name;
            private int industry_id;
            private String sale_url;
            private int original;
            private String slug;
            private int cover_id;

            public String getName() {
                return name;
            }

            public int getIndustry_id() {
                return industry_id;
            }

            public String getSale_url() {
                return sale_url;
            }

            public int getOriginal() {
                return original;
            }

            public String getSlug() {
                return slug;
            }

            public int getCover_id() {
                return cover_id;
            }
        }
    }
}
