// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Whether an update is available and which flows may install it.
 */
public final class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** Both flow types are allowed whenever an update is available. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                && (appUpdateType == AppUpdateType.IMMEDIATE || appUpdateType == AppUpdateType.FLEXIBLE);
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{updateAvailability=" + updateAvailability + "}";
    }
}
