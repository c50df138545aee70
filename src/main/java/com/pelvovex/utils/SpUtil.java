/*
 * Saves a list as one JSON string per key in the private preference file "list_data" and rebuilds
 * it as a flat list of Integer and String values.
 */
package com.pelvovex.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表存储: 以 JSON 存入 SharedPreferences, 数字取回为 Integer, 其他为 String
 */
public class SpUtil {
    private static final String FILE_NAME = "list_data";

    public static void putList(Context context, String key, List<?> list) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Context context, String key) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            // An absent key yields null, not an empty list.
            return null;
        }
        List<Object> list = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Every number goes through getAsInt, so 2.5 comes back as 2 and a saved Long 7 as
            // Integer 7; true comes back as the String "true".
            list.add(element.getAsJsonPrimitive().isNumber() ? (Object) element.getAsInt() : element.getAsString());
        }
        return (List<T>) list;
    }
}
