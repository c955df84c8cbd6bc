// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.install.model;

/**
 * Values returned by AppUpdateInfo.updateAvailability().
 */
public final class UpdateAvailability {
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    /**
     * The library also defines DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS (3), which this stub lacks.
     */
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
