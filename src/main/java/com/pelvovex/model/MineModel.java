/*
 * Holds a status code, a message and a nested Data record that describes a profile. The profile
 * holds industry and region ids, avatar and background image URLs, gallery view and like counts,
 * follower counts, follow flags and an unread message count. Every member is a plain field with a
 * getter and setter, so an instance carries whatever a caller sets, starting from Java defaults of
 * 0, false and null. Data is a static nested class, so it can be built without an outer MineModel
 * and attached later with setData.
 */
package com.pelvovex.model;

public class MineModel {

    /**
     * Status code; it reads as 0 until set, and nothing in this class checks or interprets its
     * value.
     */
    private int status;
    private String message;
    /**
     * Payload record; it is null until setData is called, so callers of getData must handle a
     * missing payload.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own. Accessor names copy the underscored field names
     * exactly, for example getCity_region_id.
     */
    public static class Data {

        private int id;
        private String name;
        private int industry_id;
        /**
         * The city, provincial and general region ids are stored separately. None is derived from
         * another here, so each must be set on its own.
         */
        private int city_region_id;
        private int provincial_region_id;
        private int region_id;
        private String avatar;
        private String m_bg_url;
        /**
         * Counters are plain ints with no bounds checks. An unset counter reads as 0, which cannot
         * be told apart from a real zero.
         */
        private int galleries_views_count;
        private int galleries_likes_count;
        private int followers_count;
        private int follow_count;
        private String region;
        private String industry_name;
        /**
         * Two accessor pairs reach this field: isUserSelf/setUserSelf and
         * isIsUserSelf/setIsUserSelf. A value set through either pair is visible through both.
         */
        private boolean isUserSelf;
        /**
         * Kept as an int rather than a boolean, so callers compare it against specific numbers; it
         * reads 0 when unset.
         */
        private int isFollow;//是否已经关注了用户

        private int isFollowed;//用户是否被机构关注了
        private int unread_message_count;

        public int getCity_region_id() {
            return city_region_id;
        }

        public void setCity_region_id(int city_region_id) {
            this.city_region_id = city_region_id;
        }

        public int getProvincial_region_id() {
            return provincial_region_id;
        }

        public void setProvincial_region_id(int provincial_region_id) {
            this.provincial_region_id = provincial_region_id;
        }

        public boolean isUserSelf() {
            return isUserSelf;
        }

        public void setUserSelf(boolean userSelf) {
            isUserSelf = userSelf;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndustry_id() {
            return industry_id;
        }

        public void setIndustry_id(int industry_id) {
            this.industry_id = industry_id;
        }

        public int getRegion_id() {
            return region_id;
        }

        public void setRegion_id(int region_id) {
            this.region_id = region_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getM_bg_url() {
            return m_bg_url;
        }

        public void setM_bg_url(String m_bg_url) {
            this.m_bg_url = m_bg_url;
        }

        public int getGalleries_views_count() {
            return galleries_views_count;
        }

        public void setGalleries_views_count(int galleries_views_count) {
            this.galleries_views_count = galleries_views_count;
        }

        public int getGalleries_likes_count() {
            return galleries_likes_count;
        }

        public void setGalleries_likes_count(int galleries_likes_count) {
            this.galleries_likes_count = galleries_likes_count;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public void setFollowers_count(int followers_count) {
            this.followers_count = followers_count;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public void setIndustry_name(String industry_name) {
            this.industry_name = industry_name;
        }

        /**
         * A second getter for the same field that isUserSelf() returns, so the two always agree.
         */
        public boolean isIsUserSelf() {
            return isUserSelf;
        }

        public void setIsUserSelf(boolean isUserSelf) {
            this.isUserSelf = isUserSelf;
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

        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }

        public int getUnread_message_count() {
            return unread_message_count;
        }

        public void setUnread_message_count(int unread_message_count) {
            this.unread_message_count = unread_message_count;
        }
    }
}
