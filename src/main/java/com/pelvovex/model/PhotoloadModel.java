/*
 * Holds a list of photos, each Data entry with an int id, an image string and a description.
 */
package com.pelvovex.model;

import java.util.List;

public class PhotoloadModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String image;
        private String description;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The description is the only mutable field, so a caller can edit it in place on a loaded
         * entry.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }
}
