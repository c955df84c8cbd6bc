/*
 * Three shared string constants, "game", "main" and "push", used as keys.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

public class EventBusParams {
    public static final String GAME = "game";

    public static final String MAIN = "main";

    public static final String PUSH = "push";
}
