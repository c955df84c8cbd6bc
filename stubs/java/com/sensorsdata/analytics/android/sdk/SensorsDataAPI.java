// Stand-in for the analytics SDK (SensorsData surface); events stay in memory and are logged, nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics stand-in. Start it once from the Application with
 * startWithConfigOptions(context, new SAConfigOptions(serverUrl)); sharedInstance() works before that
 * too. track and trackAppInstall append a TrackedEvent (name, copy of the properties, time) to an
 * in-memory list and log it under tag "SensorsDataAPI"; nothing leaves the process.
 *
 * <p>Test hooks (static): getTrackedEvents(), getTrackedEventNames(),
 * isStarted(), getServerUrl(), resetForTests().
 */
public final class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    /** Event name recorded by trackAppInstall. */
    public static final String APP_INSTALL_EVENT = "$AppInstall";

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private static final List<TrackedEvent> EVENTS = new ArrayList<TrackedEvent>();
    private static boolean started;
    private static String serverUrl;

    /** One recorded event. */
    public static final class TrackedEvent {
        public final String name;
        public final JSONObject properties;
        public final long timeMillis;

        TrackedEvent(String name, JSONObject properties, long timeMillis) {
            this.name = name;
            this.properties = properties;
            this.timeMillis = timeMillis;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    private SensorsDataAPI() {
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        started = true;
        serverUrl = options == null ? null : options.getServerUrl();
        Log.i(TAG, "started (stand-in, nothing is sent); serverUrl=" + serverUrl);
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        // Records even when startWithConfigOptions was never called; the library's shared instance
        // does nothing with events until the SDK is started.
        record(eventName, properties);
    }

    public void trackAppInstall(JSONObject properties) {
        record(APP_INSTALL_EVENT, properties);
    }

    // ---- test hooks -------------------------------------------------------------------------

    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<TrackedEvent>(EVENTS);
    }

    public static synchronized List<String> getTrackedEventNames() {
        List<String> names = new ArrayList<String>();
        for (TrackedEvent event : EVENTS) {
            names.add(event.name);
        }
        return names;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized String getServerUrl() {
        return serverUrl;
    }

    public static synchronized void resetForTests() {
        EVENTS.clear();
        started = false;
        serverUrl = null;
    }

    private static void record(String eventName, JSONObject properties) {
        JSONObject copy;
        try {
            // Copies the properties through their JSON text and accepts any event name, null
            // included; the library checks event names and property keys and drops invalid events.
            copy = properties == null ? new JSONObject() : new JSONObject(properties.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        TrackedEvent event = new TrackedEvent(eventName, copy, System.currentTimeMillis());
        synchronized (SensorsDataAPI.class) {
            EVENTS.add(event);
        }
        Log.i(TAG, "track " + event);
    }
}
