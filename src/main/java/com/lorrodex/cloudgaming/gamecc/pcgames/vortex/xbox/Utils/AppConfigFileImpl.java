/*
 * Reads and writes one private SharedPreferences file, always opened through the application
 * context, so any Context may be passed. saveParams blocks the calling thread until commit has
 * written the file. getStringParams returns "" for a key that was never saved.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings kept in the "app_config" SharedPreferences file.
 */
public class AppConfigFileImpl {

    private static final String FILE_NAME = "app_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Written to disk before returning, since the local order queue is stored here. A null value
     * removes the key.
     */
    public static void saveParams(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * "" when the key is absent.
     */
    public static String getStringParams(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
