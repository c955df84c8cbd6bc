/*
 * Static strings shared by request building and analytics. NetHander.newForm puts userId, appId,
 * bossId and portVersionCode into every form, and getConfigs and getInit fill the header values.
 * All start as "" rather than null.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

/**
 * User, device and header values received from the Dart side or filled by
 * NetHander.getConfigs and NetHander.getInit.
 */
public class CocosMethods {

    public static String userId = "";
    /**
     * When non-empty, getRequestHeaders sends this instead of userId.
     */
    public static String loginUserId = "";
    /**
     * Device id from MacInfo.getMac.
     */
    public static String UID = "";

    // Request header values.
    public static String appId = "";
    public static String bossId = "";
    public static String portVersionCode = "";
    public static String cpu = "";
    public static String ip = "";

    public static String serverURL = "";

    // Game start analytics.
    public static String G_Key_game_developer = "";
    public static String G_Key_game_labels = "";
    public static String G_Key_game_id = "";
    public static String G_Key_game_score = "";
    public static String G_Key_game_types = "";
}
