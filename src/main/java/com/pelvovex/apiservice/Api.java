package com.pelvovex.apiservice;

/**
 * Every address of the backend, built from one base URL: the setting api.base (a system property),
 * http://localhost:8080/ by default. A constant that gets an id or a slug appended ends with "/".
 */
public class Api {

    public static final String BASE = System.getProperty("api.base", "http://localhost:8080/");

    // accounts
    public static final String LOGIN_API = BASE + "api/login";
    public static final String QQ_LOGIN_API = BASE + "api/login/qq";
    public static final String WX_LOGIN_API = BASE + "api/login/wx";
    public static final String REGISTER_API = BASE + "api/register";
    public static final String SMS_SEND_API = BASE + "api/sms/send";
    public static final String SMS_CHECK_API = BASE + "api/sms/check";
    public static final String PASSWORD_API = BASE + "api/password";

    // users: + id + "/info", + id + "/follow", + id + "/followed"
    public static final String USERS_API = BASE + "api/users";
    public static final String USERS_INFO_API = BASE + "api/users/";
    public static final String USERS_FOLLOWED = BASE + "api/users/";
    public static final String USERS_INDUSTRY_API = BASE + "api/users/industry";
    public static final String FOLLOW_API = BASE + "api/follow";

    // a user's galleries: + id + "?original=true" and so on
    public static final String GALLERIES_USERS_ID_API = BASE + "api/galleries/users/";
    public static final String USERS_GALLERIES_DELETE_API = BASE + "api/users/galleries/";
    public static final String USERS_GALLERIES_FAVORITE_DELETE_API = BASE + "api/users/galleries/favorite/";
    public static final String USERS_GALLERIES_LIKE_DELETE_API = BASE + "api/users/galleries/like/";

    // lists
    public static final String GALLERIES_API = BASE + "api/galleries";
    public static final String VIDEOS_API = BASE + "api/videos";
    public static final String GALLERIES_INDUSTRY_API = BASE + "api/galleries/industry";
    public static final String VIDEOS_INDUSTRY_API = BASE + "api/videos/industry";

    // one gallery or video: + slug (+ "/comment", "/comment/new", "/like", "/favorite", "/edit", "/edit-post")
    public static final String PARTICULARS_API = BASE + "api/galleries/";
    public static final String VIDEOS_SLUG_API = BASE + "api/videos/";
    public static final String COMMENT_API = BASE + "api/galleries/";
    public static final String COMMENT_NEW_API = BASE + "api/galleries/";
    public static final String GALLERIES_LIKE_API = BASE + "api/galleries/";
    public static final String GALLERIES_FAVORITE_API = BASE + "api/galleries/";
    public static final String GALLERIES_EDIT = BASE + "api/galleries/";
    public static final String POSTGALLERY_EDIT_API = BASE + "api/galleries/";
    public static final String COMPLAIN_GALLERY_API = BASE + "api/complain/gallery/";

    // publishing: photos + id + "/desc", + id + "/delete"
    public static final String GALLERIES_NEW_API = BASE + "api/photos/new";
    public static final String PHOTO_UPLOAD_API = BASE + "api/photos/upload";
    public static final String GALLERIES_DESC_API = BASE + "api/photos/";
    public static final String DELETE_PHOTO_API = BASE + "api/photos/";
    public static final String POSTGALLERY_API = BASE + "api/galleries/post";

    // messages that the user received
    public static final String GET_LIKES_API = BASE + "api/messages/likes";
    public static final String GET_COMMENTS_API = BASE + "api/messages/comments";
    public static final String GET_FOLLOWS_API = BASE + "api/messages/follows";

    // web pages
    public static final String WEB_USERXY = BASE + "web/userxy";
    public static final String WEB_PRIVACY_POLICY = BASE + "web/privacy";
    public static final String WEB_AS_URL = BASE + "web/agreement";
    public static final String WEB_AFFILIATION_URL = BASE + "web/affiliation";
    public static final String WEB_JOIN_URL = BASE + "web/join";
}
