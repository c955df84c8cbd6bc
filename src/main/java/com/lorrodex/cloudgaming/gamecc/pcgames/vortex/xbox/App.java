/*
 * Keeps the running Application in a static field and starts Sensors analytics once the server
 * list has switched it on. getInstance returns this only after onCreate has run, and
 * initSensorsDataAPI does nothing until NetHander.IsShenCe is set.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Application;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class App extends Application {

    private static App instance;
    private boolean isSensorsDataStarted = false;

    /**
     * Null until the application's onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Starts analytics when the server list switched it on (IsShenCe), reporting to the log
     * server. It starts at most once per process.
     */
    public void initSensorsDataAPI() {
        // Boolean.TRUE.equals treats a switch that is still null as off, so an early call just
        // returns and can be made again later.
        if (isSensorsDataStarted || !Boolean.TRUE.equals(NetHander.IsShenCe)) {
            return;
        }
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(NetHander.logServerUrl));
        isSensorsDataStarted = true;
    }
}
