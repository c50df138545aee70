/*
 * Gson target for one page of works from the list endpoints. Galleries_ShowFragment keeps the
 * parsed gallery list as its adapter data and appends later pages to it.
 */
package com.pelvovex.model;

import java.util.List;

public class GalleriesModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private int galleryCount;
        /**
         * This is the list the adapter holds. It must be mutable for loadMore's addAll, and Gson
         * builds an ArrayList for a List field by default.
         */
        private List<Gallery> gallery;

        public int getGalleryCount() {
            return galleryCount;
        }

        public List<Gallery> getGallery() {
            return gallery;
        }

        public static class Gallery {

            /**
             * Passed as Pass.others_id when the row's avatar is tapped.
             */
            private int id;
            private String slug;
            /**
             * The value "gallery" opens ParticularsActivity; anything else opens the video detail
             * screen.
             */
            private String type;
            private String name;
            private String cover;
            private String avatar;
            private String user_name;
            /**
             * A value of 1 shows the original badge on the row.
             */
            private int original;
            /**
             * A value of 0 shows the status label on the row; other values hide it.
             */
            private int status;
            private int likes_count_total;
            private int comments_count;
            private int pv_total;

            public int getId() {
                return id;
            }

            public String getSlug() {
                return slug;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getOriginal() {
                return original;
            }

            public int getStatus() {
                return status;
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
}
