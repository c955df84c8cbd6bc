// Stand-in for the app store in-app update library (play-core surface); no store is reached.
package com.google.android.play.core.install.model;

/**
 * Kinds of update flow.
 */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
