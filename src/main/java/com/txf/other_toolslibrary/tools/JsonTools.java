/*
 * Thin wrappers around one shared Gson instance, converting objects to JSON and back.
 */
package com.txf.other_toolslibrary.tools;

import com.google.gson.Gson;

public class JsonTools {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
