package com.pelvovex.model;

import java.util.List;

public class Video_detailsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String type;
        private User user;
        private Gallery gallery;
        private List<Tag> tags;
        private UserIndustry userIndustry;
        private int like;
        private int isFav;
        private int isFollow;
        private int isFollowed;
        private Videos videos;
        private List<Recent> recent;

        public String getType() {
            return type;
        }

        public User getUser() {
            return user;
        }

        public Gallery getGallery() {
            return gallery;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public UserIndustry getUserIndustry() {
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

        public static class User {

            private int id;
            private String avatar;
            private String name;
            private String region;

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getRegion() {
                return region;
            }
        }

        public static class Gallery {

            private int id;
            private String slug;
            private String name;
            private String cover;
            private int original;
            private String industry;
            private int likes_count_total;
            private int comments_count;
            private int pv_total;
            private String created_at;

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

            public int getOriginal() {
                return original;
            }

            public String getIndustry() {
                return industry;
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

            public String getCreated_at() {
                return created_at;
            }
        }

        public static class Tag {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class UserIndustry {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class Videos {

            private String description;
            private String video_url;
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

        public static class Recent {

            private String cover;
            private String slug;
            private int user_id;

            public String getCover() {
                return cover;
            }

            public String getSlug() {
                return slug;
            }

            public int getUser_id() {
                return user_id;
            }
        }
    }
}
