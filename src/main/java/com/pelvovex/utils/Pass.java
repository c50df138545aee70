package com.pelvovex.utils;

import java.util.List;

/**
 * Mutable static fields hold selection state shared across screens. The values last for the whole
 * process and have no synchronization.
 */
public class Pass {
    /**
     * Defaults to 2, my works, according to the codes listed in this comment.
     */
    public static int galleries_one_two = 2;//我的作品 公共作品  1 公共作品 2 我的作品
    public static int video_one_two = 2;//我的作品 公共作品视频  1 公共作品 2 我的作品

    public static int galleries_id = 0;//我的作品   id判断传送过去的是哪个用户的信息
    public static String galleries_scope = "recommend";//我的作品   传参判断所选择类型
    public static int galleries_days = 0;//我的作品   传参days判断所选择类型
    public static int openclass = 1;//我的作品   传参openclass判断所选择类型
    public static String galleries_original = "";//我的作品   传参original判断所选择类型
    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public static List<Integer> photoid;
    public static String galleries_select_name = "编辑推荐";
    public static String galleries_select_name2 = "全部作品";

    public static int others_id = 0;//其他用户作品   id判断传送过去的是哪个用户的信息
    /**
     * Already includes the leading question mark, so it is used as a complete query string.
     */
    public static String others_conditions = "?original=true";//其他用户作品   查询条件


    public static int describe_open = 1;//判断关键字描述的选择类型

    public static String describe_industry = "全部行业";//判断作品描述页面的 title描述
    /**
     * Has no initializer, so it starts at 0.
     */
    public static int describe_industry_id;//作品描述页面所选行业的id

    public static String describe_scope = "recommend";//判断所选择的 类型
    public static String describe_scope_name = "编辑推荐";//判断所选择的 类型的名字

    public static int videos_id = 0;//全部作品  传送过去的是哪个用户的信息

    /**
     * Has no initializer, so it starts at 0, the same as galleries_days.
     */
    public static int video_select_days;//全部作品选择  判断的days值
    public static String video_select_scope = "recommend";//全部作品选择  判断的scope的值
    public static String video_select_original = "";//全部作品选择  判断的original的值
    public static int video_select_openclass = 1;//全部作品选择  判断的openclass的值
    public static String video_select_name = "编辑推荐";//全部作品选择类型
    public static String video_select_name2 = "全部作品";//全部作品选择类型2


    public static String search_select_scope = "recommend";//搜索作品类别的选择   start
    public static int search_select_days = 0;//搜索作品的选择
    public static String search_select_original = "";//搜索作品的选择
    public static int search_select_openclass = 1;//搜索作品的选择
    public static String search_select_name = "编辑推荐";//搜索作品类别的选择
    public static String search_select_name2 = "全部作品";//搜索作品类别的选择 2
    public static int search_select_industry_id = 0;//搜索作品类别的选择
    public static String search_select_industry_name = "推荐";//搜索作品行业类别的选择

    public static String cover = "";
    public static String logintype ="moren";//当前用户使用哪种方式登录 moren默认 weixin微信
    public static String loginslug = "";//当前用户唯一识别标识

}
