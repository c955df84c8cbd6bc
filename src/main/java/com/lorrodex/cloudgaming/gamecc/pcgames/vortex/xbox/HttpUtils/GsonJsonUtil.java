/*
 * Gson helpers that turn unusable input into null or an empty map instead of throwing. All of them
 * share one Gson instance.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GsonJsonUtil {

    /**
     * Gson is thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * Returns null for null, blank or malformed JSON.
     */
    public static <T> T stringToObject(String json, Class<T> c) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, c);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String stringToJsonString(Object o) {
        return gson.toJson(o);
    }

    /**
     * A mutable map of the JSON object; empty for null, blank or malformed JSON. Numbers come back
     * as Double.
     */
    public static Map stringToMap(String json) {
        Map<String, Object> map = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                // The TypeToken keeps the generic type, so Gson builds a HashMap; for example
                // {"a":1,"b":"x"} gives a=1.0 and b="x".
                map = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        // Gson also returns null for the JSON literal null, and this line turns that into an empty
        // map.
        return map != null ? map : new HashMap<String, Object>();
    }
}
