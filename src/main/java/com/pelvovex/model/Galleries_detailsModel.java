/*
 * Gson target for a work's detail response: a user, the gallery, tags, a user industry name,
 * integer like, favourite and follow flags, photos with descriptions, and a recent list of covers
 * with slugs. Each nested type only has getters, so the parsed object is read exactly as
 * delivered. Keys absent from the JSON leave ints at 0 and objects or lists null.
 */
package com.pelvovex.model;

import java.util.List;

public class Galleries_detailsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private User user;
        private Gallery gallery;
        private List<Tag> tags;
        private UserIndustry userIndustry;
        /**
         * The flags arrive as ints rather than booleans, so callers compare numbers, and a missing
         * flag reads as 0.
         */
        private int like;
        private int isFav;
        private int isFollow;
        private int isFollowed;
        /**
         * Photos here is the nested class below, because a member type hides any type of the same
         * name in the package.
         */
        private List<Photos> photos;
        private List<Recent> recent;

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

        public List<Photos> getPhotos() {
            return photos;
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
            /**
             * The industry is a string here, unlike the numeric industry_id in EditModel's
             * gallery.
             */
            private String industry;
            private int likes_count_total;
            private int comments_count;
            private int pv_total;
            /**
             * Kept as the raw string from the JSON; nothing here parses it as a date.
             */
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

        /**
         * A tag pairs an id with its name, whereas EditModel carries tag names alone as strings.
         */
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

        /**
         * Only the industry name is parsed from this object.
         */
        public static class UserIndustry {

            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Each photo is an image string plus its description text.
         */
        public static class Photos {

            private String image;
            private String description;

            public String getImage() {
                return image;
            }

            public String getDescription() {
                return description;
            }
        }

        /**
         * Each entry carries only a cover, a slug and a user id. The slug is the same field that
         * list rows pass under "Slug" to open a detail screen.
         */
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
