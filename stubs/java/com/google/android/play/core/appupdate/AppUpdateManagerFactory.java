// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Creates the update manager stand-in.
 *
 * <p>By default no update is available. Test hooks (static):
 * <ul>
 * <li>setAvailableUpdate(boolean): true makes getAppUpdateInfo report UPDATE_AVAILABLE with the
 *     IMMEDIATE and FLEXIBLE flows allowed; false (the default) reports UPDATE_NOT_AVAILABLE.</li>
 * <li>getStartedUpdateCount(), getLastStartedUpdateType(): what
 *     startUpdateFlowForResult started (-1 when nothing yet).</li>
 * <li>resetForTests().</li>
 * </ul>
 * A started flow also calls activity.startActivityForResult with an Intent whose action is
 * AppUpdateManager.ACTION_UPDATE (extra AppUpdateManager.EXTRA_UPDATE_TYPE, package set to the app
 * itself) and the given request code, so a Robolectric test sees it and can answer it.
 */
public final class AppUpdateManagerFactory {
    /**
     * These statics are shared by all managers and last until resetForTests; the library's factory
     * has none of these hooks.
     */
    private static boolean updateAvailable;
    private static int startedCount;
    private static int lastType = -1;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }

    public static synchronized void setAvailableUpdate(boolean available) {
        updateAvailable = available;
    }

    public static synchronized int getStartedUpdateCount() {
        return startedCount;
    }

    public static synchronized int getLastStartedUpdateType() {
        return lastType;
    }

    public static synchronized void resetForTests() {
        updateAvailable = false;
        startedCount = 0;
        lastType = -1;
    }

    static synchronized boolean isUpdateAvailable() {
        return updateAvailable;
    }

    static synchronized void recordStarted(int type) {
        startedCount++;
        lastType = type;
    }
}
