// Stand-in for the analytics SDK (SensorsData surface); events stay in memory and are logged, nothing is sent.
package com.sensorsdata.analytics.android.sdk;

/**
 * Start options: the server the events would be sent to (kept only for reading back).
 */
public final class SAConfigOptions {
    private final String serverUrl;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
