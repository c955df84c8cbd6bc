// Stand-in for the cloud-game SDK (not served by any registry): its configuration singleton and
// the start-mode enum.
package com.zjrx.jyengine;

public class JyConfig {

    public enum START_GAME_MODE {
        GAME_MODE_NORMAL,
        GAME_MODE_RECONNECT
    }

    private static final JyConfig INSTANCE = new JyConfig();

    /** The device's local address as the SDK saw it; null when unknown. */
    public String localIP;

    public static JyConfig getInstance() {
        return INSTANCE;
    }
}
