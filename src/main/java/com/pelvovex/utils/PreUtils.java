/*
 * Keeps small values in the private preference file "share_data": setParam and getParam write and
 * read single keys, and clearUserInfomation removes the uuid, phone and token keys that hold a
 * login, leaving every other key in place.
 */
package com.pelvovex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储 (SharedPreferences)
 */
public class PreUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据, Integer 存为 int, 其他存为字符串
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 取数据, 没有这个 key 时返回 defaultObject 本身
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Reading through getAll returns the stored object as it is: a value saved from an Integer
        // comes back as Integer, while a Long or Boolean comes back as String, because setParam
        // saved it as text.
        Object value = getSp(context).getAll().get(key);
        return value == null ? defaultObject : value;
    }

    /**
     * 退出登录, 清除用户信息
     */
    public static void clearUserInfomation(Context context) {
        getSp(context).edit().remove("uuid").remove("phone").remove("token").apply();
    }
}
