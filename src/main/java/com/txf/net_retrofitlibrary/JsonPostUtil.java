/*
 * Builds OkHttp request bodies holding JSON with the utf-8 media type, serialising maps through
 * one shared Gson.
 */
package com.txf.net_retrofitlibrary;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies for Retrofit @Body parameters.
 */
public class JsonPostUtil {
    /**
     * Parsed once and reused for every body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static RequestBody getNormalBody(Map<String, ?> params) {
        // Gson writes the map as a JSON object with the same keys. For example, circle_id 5 and
        // content "hi" become {"circle_id":5,"content":"hi"} in some key order.
        return getJson(GSON.toJson(params));
    }

    public static RequestBody getJson(String json) {
        return RequestBody.create(JSON, json);
    }
}
