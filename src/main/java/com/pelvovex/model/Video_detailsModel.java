/*
 * Holds a video detail response. Data combines the user, gallery, tags and userIndustry types from
 * Galleries_detailsModel.Data with int like, isFav, isFollow and isFollowed values, a Videos part
 * and a list of recent items. Videos carries a description, a single video_url and a list of
 * PlayInfo entries, and each PlayInfo pairs a definition with its play_url.
 */
package com.pelvovex.model;

import java.util.List;

public class Video_detailsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String type;
        private Galleries_detailsModel.Data.User user;
        private Galleries_detailsModel.Data.Gallery gallery;
        private List<Galleries_detailsModel.Data.Tag> tags;
        private Galleries_detailsModel.Data.UserIndustry userIndustry;
        /**
         * These four values are ints and read as 0 when absent.
         */
        private int like;
        private int isFav;
        private int isFollow;
        private int isFollowed;
        private Videos videos;
        private List<Recent> recent;

        public String getType() {
            return type;
        }

        public Galleries_detailsModel.Data.User getUser() {
            return user;
        }

        public Galleries_detailsModel.Data.Gallery getGallery() {
            return gallery;
        }

        public List<Galleries_detailsModel.Data.Tag> getTags() {
            return tags;
        }

        public Galleries_detailsModel.Data.UserIndustry getUserIndustry() {
            return userIndustry;
        }

        public int getLike() {
            return like;
        }

        public int getIsFav() {
            return isFav;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsFollowed() {
            return isFollowed;
        }

        public Videos getVideos() {
            return videos;
        }

        public List<Recent> getRecent() {
            return recent;
        }

        public static class Videos {

            private String description;
            private String video_url;
            /**
             * Holds one PlayInfo per definition alongside the single video_url above, and this
             * class does not tie the two together.
             */
            private List<PlayInfo> playInfo;

            public String getDescription() {
                return description;
            }

            public String getVideo_url() {
                return video_url;
            }

            public List<PlayInfo> getPlayInfo() {
                return playInfo;
            }
        }

        public static class PlayInfo {

            private String definition;
            private String play_url;

            public String getDefinition() {
                return definition;
            }

            public String getPlay_url() {
                return play_url;
            }
        }

        /**
         * An empty subclass, so each recent entry has exactly the fields of
         * Galleries_detailsModel.Data.Recent.
         */
        public static class Recent extends Galleries_detailsModel.Data.Recent {
        }
    }
}
