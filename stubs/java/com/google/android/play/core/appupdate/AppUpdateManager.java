// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Reports the update state set with AppUpdateManagerFactory.setAvailableUpdate and records started
 * update flows (see AppUpdateManagerFactory).
 */
public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";

    /** Action of the Intent started by startUpdateFlowForResult. */
    public static final String ACTION_UPDATE = "com.google.android.play.core.appupdate.STANDIN_UPDATE";
    /** Int extra of that Intent: the AppUpdateType asked for. */
    public static final String EXTRA_UPDATE_TYPE = "updateType";

    AppUpdateManager(Context context) {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        // Reads the factory's static flag instead of asking the store, so every manager reports
        // the same availability.
        int availability = AppUpdateManagerFactory.isUpdateAvailable()
                ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return Task.forResult(new AppUpdateInfo(availability));
    }

    /**
     * Starts the stand-in update screen. Returns false when the info does not allow this flow type
     * or no screen could be started.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        if (appUpdateInfo == null || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        Intent intent = new Intent(ACTION_UPDATE);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_UPDATE_TYPE, appUpdateType);
        try {
            // Starts an ordinary activity; the library launches the store's flow through an
            // IntentSender, so no SendIntentException is thrown here.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startUpdateFlowForResult: no update screen in this build", e);
            return false;
        }
        AppUpdateManagerFactory.recordStarted(appUpdateType);
        Log.i(TAG, "startUpdateFlowForResult: type=" + appUpdateType + " requestCode=" + requestCode);
        return true;
    }
}
