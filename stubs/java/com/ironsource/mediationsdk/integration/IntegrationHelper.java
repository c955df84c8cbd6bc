// Stand-in for the ad mediation SDK's integration checker (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * The stand-in has no adapters to check, so validation only logs.
 */
public final class IntegrationHelper {
    private static final String TAG = "IntegrationHelper";

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        // Only logs; the library logs each adapter's integration status.
        Log.i(TAG, "validateIntegration: stand-in ad SDK, nothing to validate");
    }
}
