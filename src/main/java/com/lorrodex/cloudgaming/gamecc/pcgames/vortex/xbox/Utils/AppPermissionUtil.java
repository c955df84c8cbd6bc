/*
 * Logs the outcome of a runtime permission request, one line per permission, and takes no other
 * action.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.pm.PackageManager;
import android.util.Log;

public class AppPermissionUtil {

    private static final String TAG = "AppPermissionUtil";

    /**
     * Logs whether each requested permission was granted or denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Stops at the shorter of the two arrays, so mismatched lengths never index out of range;
        // empty arrays log nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "requestCode=" + requestCode + " " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
