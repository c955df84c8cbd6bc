/*
 * Device and display helpers. They give a device id that falls back to a UUID stored through
 * AppConfigFileImpl, the default time zone id, dip and pixel conversion, the status bar height,
 * and the opening of an app's store page. The store helper needs App.getInstance rather than a
 * context argument.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.App;

import java.util.TimeZone;
import java.util.UUID;

public class AppUtil {

    /**
     * The id some old devices report for every unit, so it is not used.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * ANDROID_ID, or when the device has none a random UUID generated once and kept in
     * AppConfigFileImpl under "deviceUuid".
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            // Any failure reading ANDROID_ID leaves it null, which sends the call down the
            // stored-UUID path.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        // Locking on the class makes the read-then-save of the stored UUID one step for callers of
        // this method, so two threads cannot each generate and save a different UUID.
        synchronized (AppUtil.class) {
            String uuid = AppConfigFileImpl.getStringParams(context, "deviceUuid");
            // A UUID is generated only when nothing is stored, so later calls return the same
            // value as long as AppConfigFileImpl keeps it.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                AppConfigFileImpl.saveParams(context, "deviceUuid", uuid);
            }
            return uuid;
        }
    }

    public static String getTimeZone() {
        // Returns the zone id, e.g. a region name such as Europe/Berlin, not an offset.
        return TimeZone.getDefault().getID();
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest dip, e.g. 5 px at density 3 gives
        // 1.67 + 0.5, which becomes 2.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dip at density 1.5 gives 15 + 0.5, which becomes 15 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * In pixels; 0 when the system does not define the status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimen resource by name; an id of 0 means no such resource
        // exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Opens the store page of packageName, in the store app or else in the browser.
     */
    public static void googleAppDetail(String packageName) {
        // The application context is used, so the intent needs FLAG_ACTIVITY_NEW_TASK. Without an
        // App instance nothing is opened.
        Context context = App.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the market scheme, so the same page is opened over https instead. If
            // that also fails, the error is only printed.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }
}
