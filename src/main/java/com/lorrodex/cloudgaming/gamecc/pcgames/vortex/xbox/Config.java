/*
 * Static fields that carry one game session from start to exit. The game screen writes the timing,
 * queue and stream values, and NetHander.exitGame copies the exit-report group into its form when
 * it is called. Nothing in this class resets them, so a value left from one game stays until code
 * elsewhere overwrites it.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

/**
 * Process-wide state shared by the home screen, the game screen and the request helpers. Strings
 * that callers compare with equals start as "" rather than null.
 */
public class Config {

    // Cloud business server (jyapi) and the public fields OpenApiRequest signs.
    public static String BsUrl = "";
    public static String channel_id = "";
    public static String sn = "";
    public static String client_sid = "";
    public static String ip = "";
    /**
     * Signing key for the jyapi calls. NetHander.getConfigs loads it from the SignKey entry of
     * assets/app_config.properties.
     */
    public static String sign_key = "";

    // User and session.
    public static int vipType = 0;
    public static String sc_id = "";
    /**
     * Created eagerly so that readers such as NetHander.getGameSetting and logErr find a GamePara
     * before any game is chosen; they then send its "" fields.
     */
    public static GamePara gamePara = new GamePara();
    /**
     * Set once the cloud SDK reports success. playgame starts a game only when this is true.
     */
    public static boolean s_isInitSucc = false;
    /**
     * "0" is the normal control mode set by MainActivity.playGame.
     */
    public static String controllMode = "";
    public static boolean is_Playing = false;
    public static boolean is_abnomal = false;
    public static int queue_States = 0;
    public static int queue_pos = 0;
    public static int m_QueueCountDown = 30;

    /**
     * Idle timeout, counted in seconds: the game screen adds one to keyEvent_time every second
     * and clears it on input. At time_out_prealarm it shows the warning, and at
     * time_out_max_second it closes the game.
     */
    public static int keyEvent_time = 0;
    /**
     * With these defaults the warning shows after 600 idle seconds (10 minutes) and the game
     * closes 300 seconds later, at 900 (15 minutes). The prealarm must stay below the maximum for
     * the warning to come first.
     */
    public static int time_out_prealarm = 600;
    public static int time_out_max_second = 900;

    /**
     * Language of the game screen. "zh" selects the Chinese images; any other code selects the
     * "_e" ones.
     */
    public static String languageToLoad = "zh";
    public static boolean is_immersion = false;
    public static boolean s_keyboard = false;
    public static int gamePing = 0;

    // Exit report, sent by NetHander.exitGame.
    public static String is_SolidHandle = "false";
    public static String AbnormalGameExitReason = "";
    public static String ConversationID = "";
    public static String GS_ID = "";
    public static String GS_IP = "";
    public static String GameDecoder = "";
    public static String SDK_Version = "";
    public static String PictureResolution = "";
    public static String networkType = "";
    /**
     * exitGame sends the floats and longs through String.valueOf, so an FPS average of 59.5f goes
     * out as "59.5" and zero lost packets as "0".
     */
    public static float AverageDecodSpeed = 0f;
    public static float FPS_Average = 0f;
    public static float NetworkDelay_Average = 0f;
    public static float EstimateBandwidth_Average = 0f;
    public static float RealTimeNetworkSpeed_Average = 0f;
    public static long packetsLost = 0L;
    public static long packetsReceived = 0L;

    // Closing state of the game screen.
    public static boolean is_CloseIng = false;
    public static boolean is_CloseGameHeartbeat = false;
}
