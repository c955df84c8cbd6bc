/*
 * Reads a JSON array into a list of beans with Gson, returning an empty list instead of failing.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * A modifiable list of the JSON array; empty for null, blank or malformed JSON.
     */
    public static <T> List<T> getBeanList(String json, Class<T> c) {
        List<T> list = null;
        if (json != null && !json.trim().isEmpty()) {
            try {
                // The runtime ArrayList-of-c type lets Gson build c instances despite T being
                // erased.
                list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, c).getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        // Gson can also return null, for example for the literal null.
        return list != null ? list : new ArrayList<T>();
    }
}
