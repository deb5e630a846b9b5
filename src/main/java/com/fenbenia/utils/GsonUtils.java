package com.fenbenia.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One Gson instance for the whole app: objects to JSON and back.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
