/*
 * Shares one Gson instance through a lazy singleton and maps JSON text onto a given class by field
 * name.
 */
package com.lg.common.libary.json;

import com.google.gson.Gson;

/**
 * Turns JSON text into beans whose fields carry the JSON keys' names.
 */
public class JsonUtils {

    private static JsonUtils mInstance;
    private final Gson mGson = new Gson();

    public static synchronized JsonUtils shareJsonUtils() {
        if (mInstance == null) {
            mInstance = new JsonUtils();
        }
        return mInstance;
    }

    public <T> T parseJson2Obj(String json, Class<T> clazz) {
        // Gson throws JsonSyntaxException on malformed text.
        return mGson.fromJson(json, clazz);
    }
}
