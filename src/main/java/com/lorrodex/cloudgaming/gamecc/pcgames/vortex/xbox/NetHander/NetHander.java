/*
 * Builds and sends every backend request. A route method starts a form with newForm and adds its
 * own fields; post then wraps it in a fresh NetHander that carries the URL, body and callback, and
 * hands that to NetHanderClient. The client later calls callBack once on that fresh object.
 * callBack turns the reply into a ResponseDao through parse, intOf and jsonText, then picks
 * onResponseSuccess or onResponseFail. Static fields hold the server URLs and switches that the
 * routes read. getConfigs or getInit must fill the header values before the first request, or
 * forms go out with empty AppId, BossId and Version.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.App;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.CocosMethods;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Config;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.OpenApiRequest;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Client for the app's own backend. Every call is a form POST queued on NetHanderClient, and the
 * reply {"code":int,"result":int,"data":...,"description":...} reaches the callback on the main
 * thread as a ResponseDao.
 *
 * Every form carries UserId (CocosMethods.userId), AppId, BossId and Version. Routes and their
 * own fields:
 * <pre>
 * GameServerUrl ("{GameApiUrl}PlayGame/")
 *   GetJyToken              ChannelId
 *   GetGameLoadingImage     GameId
 *   GetGameSetting          GameId
 *   GetGameVirKeyboard      GameId
 *   UpdatePlayTime          GameId, ScId
 *   DisplayGrade            ScId, Grade
 *   StopSession             ScId
 *   ExitGame                GameId, ScId, IsSolidHandle, IsAbnormal, AbnormalGameExitReason,
 *                           ConversationID, GS_ID, GS_IP, GameDecoder, SDK_Version,
 *                           PictureResolution, NetworkType, AverageDecodSpeed, FPS_Average,
 *                           NetworkDelay_Average, EstimateBandwidth_Average,
 *                           RealTimeNetworkSpeed_Average, PacketsLost, PacketsReceived
 * newServerURL ("{GameApiUrl}")
 *   Order/GetQuickPayList           GameId
 *   Order/GetOrderID                ProductId        (description: {"OrderCode":...})
 *   Order/CompleteOrder             OrderCode, PurchaseToken, IsSupplement, ProductId, IsSubscribe
 *   Order/GetOrderState             OrderCode, State (0 abnormal, 1 purchased, 2 pending,
 *                                   3 cancelled, 4 failed)
 *   Order/GetOrderStage2            OrderCode, QuickPaymentId
 *   Order/GetLineUpPopupQuickLog    ProductId
 * logServerUrl ("{MoguExtUrl}")
 *   Log/LogActive           DeviceId, Model, OsVersion, TimeZone
 *   Log/LogLogin            LoginType, UID
 *   Log/LogErr              GameId, Code, Category, Source
 * </pre>
 */
public class NetHander {

    private static final String TAG = "NetHander";

    // Set from the Dart side.
    public static boolean isDebug = false;
    public static boolean isSoftDecode = false;
    public static String userDiamondsNum = "";
    /**
     * Store prices by product id, published by GooglePayUtils.
     */
    public static HashMap<String, String> priceList = new HashMap<>();
    public static String B_Key_PageLowPosition = "";
    /**
     * Route bases are joined by plain concatenation, so each must end with "/", as in
     * "{GameApiUrl}PlayGame/" + "GetJyToken". While a base is still "", the URL is only the route
     * name.
     */
    public static String GameServerUrl = "";
    public static String newServerURL = "";
    public static String logServerUrl = "";
    public static String gameFightURL = "";
    public static String helpImage = "";
    /**
     * Feature switches from the server list. Null until it arrives, which counts as off.
     */
    public static Boolean IsAdvertising;
    public static Boolean IsShenCe;
    public static Boolean IsYouMeng;
    public static Boolean setGameGS;

    // The request this object carries when it is queued on NetHanderClient.
    public String m_postUrl;
    public RequestBody m_RequestBody;
    /**
     * Null for fire-and-forget routes such as stopSession, getOrderState and the log calls;
     * callBack then only logs an unreadable reply.
     */
    private DataResponseCallback<ResponseDao> m_Callback;
    /**
     * Becomes true once the request has been answered, so an answer is delivered only once.
     */
    private boolean isClose = false;

    //--------------------------------配置------------------------------------

    /**
     * Loads the app values sent as request headers: AppId, BossId (and the jyapi SignKey) from
     * assets/app_config.properties, and the version name. Runs off the main thread.
     */
    public static void getConfigs(Context context) {
        // If the asset is missing or unreadable the object stays empty, and every lookup below
        // falls back to "".
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("app_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.w(TAG, "getConfigs: app_config.properties not readable " + e);
        }
        // trim() removes trailing spaces, which Properties.load keeps in a value.
        CocosMethods.appId = properties.getProperty("AppId", "").trim();
        CocosMethods.bossId = properties.getProperty("BossId", "").trim();
        String signKey = properties.getProperty("SignKey", "").trim();
        // An empty SignKey leaves any earlier Config.sign_key in place instead of clearing it.
        if (!signKey.isEmpty()) {
            Config.sign_key = signKey;
        }
        CocosMethods.portVersionCode = getVersionName(context);
    }

    /**
     * Device init: reads the CPU name and the device's IPv4 address, and loads the app values if
     * getConfigs has not run yet. Runs off the main thread.
     */
    public static void getInit(Context context) {
        // An empty header value means getConfigs has not run or found nothing, so it runs again.
        // With an unreadable asset this repeats on every getInit.
        if (TextUtils.isEmpty(CocosMethods.appId) || TextUtils.isEmpty(CocosMethods.portVersionCode)) {
            getConfigs(context);
        }
        CocosMethods.cpu = OpenApiRequest.getCpuName();
        // Read on each getInit, so the value follows the current network rather than the one at
        // app start.
        CocosMethods.ip = getLocalIpAddress();
    }

    private static String getVersionName(Context context) {
        // Falls back to "1.0" when the lookup throws or the manifest has no versionName, so
        // Version is never empty after getConfigs.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, else "127.0.0.1".
     */
    private static String getLocalIpAddress() {
        try {
            // Interfaces are scanned in the order the system lists them, so with Wi-Fi and mobile
            // data both up, the first usable IPv4 address wins. IPv6 addresses are always skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The second loopback test also drops a loopback address found on an interface
                    // that is not itself marked loopback.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException, or a null interface list that Collections.list cannot take, lands
            // here and yields the fallback.
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    //--------------------------------游戏------------------------------------

    public void getJyToken(DataResponseCallback<ResponseDao> callback) {
        // Like every route method, this only builds the form and queues it. The reply arrives
        // later through callback on the main thread, never as a return value.
        FormBody.Builder form = newForm()
                .add("ChannelId", text(Config.channel_id));
        post(GameServerUrl + "GetJyToken", form, callback);
    }

    public void getGameLoadingImage(String gameId, DataResponseCallback<ResponseDao> callback) {
        // GameId comes from the argument, so any game's image can be fetched, not only the one in
        // Config.gamePara.
        FormBody.Builder form = newForm()
                .add("GameId", text(gameId));
        post(GameServerUrl + "GetGameLoadingImage", form, callback);
    }

    /**
     * Input settings of the game being played.
     */
    public void getGameSetting(DataResponseCallback<ResponseDao> callback) {
        // GameId is read from Config.gamePara at call time, so the game must be chosen first;
        // before that the server gets an empty GameId.
        FormBody.Builder form = newForm()
                .add("GameId", text(Config.gamePara.my_GameId));
        post(GameServerUrl + "GetGameSetting", form, callback);
    }

    /**
     * Virtual key layout of the game being played.
     */
    public void getGameVirKeyboard(DataResponseCallback<ResponseDao> callback) {
        FormBody.Builder form = newForm()
                .add("GameId", text(Config.gamePara.my_GameId));
        post(GameServerUrl + "GetGameVirKeyboard", form, callback);
    }

    public void updatePlayTime(String gameId, DataResponseCallback<ResponseDao> callback) {
        // GameId comes from the argument but ScId comes from Config.gamePara, so both must
        // describe the same session.
        FormBody.Builder form = newForm()
                .add("GameId", text(gameId))
                .add("ScId", text(Config.gamePara.sc_id));
        post(GameServerUrl + "UpdatePlayTime", form, callback);
    }

    public void displayGrade(String sc_id, int rate, DataResponseCallback<ResponseDao> callback) {
        // Unlike updatePlayTime, ScId comes from the caller. Grade is the int in decimal, so rate
        // 3 sends "3".
        FormBody.Builder form = newForm()
                .add("ScId", text(sc_id))
                .add("Grade", String.valueOf(rate));
        post(GameServerUrl + "DisplayGrade", form, callback);
    }

    public void stopSession(String sc_id) {
        FormBody.Builder form = newForm()
                .add("ScId", text(sc_id));
        // No callback: the reply is parsed, logged only when unreadable, and then dropped.
        post(GameServerUrl + "StopSession", form, null);
    }

    /**
     * Ends the game and sends the session report the game screen collected in Config. The reply
     * data is the end-of-game popup (ExitGameBean).
     */
    public void exitGame(String gameId, DataResponseCallback<ResponseDao> callback) {
        // Every value is read from Config at call time, so the game screen must store its
        // statistics before calling. IsAbnormal goes out as "true" or "false".
        FormBody.Builder form = newForm()
                .add("GameId", text(gameId))
                .add("ScId", text(Config.gamePara.sc_id))
                .add("IsSolidHandle", text(Config.is_SolidHandle))
                .add("IsAbnormal", String.valueOf(Config.is_abnomal))
                .add("AbnormalGameExitReason", text(Config.AbnormalGameExitReason))
                .add("ConversationID", text(Config.ConversationID))
                .add("GS_ID", text(Config.GS_ID))
                .add("GS_IP", text(Config.GS_IP))
                .add("GameDecoder", text(Config.GameDecoder))
                .add("SDK_Version", text(Config.SDK_Version))
                .add("PictureResolution", text(Config.PictureResolution))
                .add("NetworkType", text(Config.networkType))
                .add("AverageDecodSpeed", String.valueOf(Config.AverageDecodSpeed))
                .add("FPS_Average", String.valueOf(Config.FPS_Average))
                .add("NetworkDelay_Average", String.valueOf(Config.NetworkDelay_Average))
                .add("EstimateBandwidth_Average", String.valueOf(Config.EstimateBandwidth_Average))
                .add("RealTimeNetworkSpeed_Average", String.valueOf(Config.RealTimeNetworkSpeed_Average))
                .add("PacketsLost", String.valueOf(Config.packetsLost))
                .add("PacketsReceived", String.valueOf(Config.packetsReceived));
        post(GameServerUrl + "ExitGame", form, callback);
    }

    //--------------------------------订单------------------------------------

    public void getQuickPayList(String gameId, DataResponseCallback<ResponseDao> callback) {
        FormBody.Builder form = newForm()
                .add("GameId", text(gameId));
        post(newServerURL + "Order/GetQuickPayList", form, callback);
    }

    /**
     * Creates an order for productId. The order comes back in the description as
     * {"OrderCode":...}.
     */
    public void getOrderID(String productId, DataResponseCallback<ResponseDao> callback) {
        FormBody.Builder form = newForm()
                .add("ProductId", text(productId));
        // The OrderCode arrives in getDescription() as JSON text, such as {"OrderCode":"A1"},
        // which must be parsed again to get the code for CompleteOrder.
        post(newServerURL + "Order/GetOrderID", form, callback);
    }

    /**
     * Asks the server to verify a store purchase and deliver it.
     */
    public void CompleteOrder(String orderId, String purchaseToken, String isSupplement, String productId,
                              boolean isSubscribe, DataResponseCallback<ResponseDao> callback) {
        // IsSubscribe is sent as "true" or "false", while isSupplement is passed through as given,
        // so the caller chooses its spelling.
        FormBody.Builder form = newForm()
                .add("OrderCode", text(orderId))
                .add("PurchaseToken", text(purchaseToken))
                .add("IsSupplement", text(isSupplement))
                .add("ProductId", text(productId))
                .add("IsSubscribe", String.valueOf(isSubscribe));
        post(newServerURL + "Order/CompleteOrder", form, callback);
    }

    /**
     * Reports the store state of an order: "0" abnormal, "1" purchased, "2" pending,
     * "3" cancelled, "4" failed.
     */
    public void getOrderState(String state, String orderId) {
        // State is sent as given. Nothing here checks that it is one of the five listed codes, and
        // no reply reaches the caller.
        FormBody.Builder form = newForm()
                .add("OrderCode", text(orderId))
                .add("State", text(state));
        post(newServerURL + "Order/GetOrderState", form, null);
    }

    /**
     * Marks a delivered quick-pay (in-game) order as completed.
     */
    public void GetOrderStage2(String orderId, String quickPayId) {
        // Fire-and-forget like getOrderState: the caller learns nothing of the reply.
        FormBody.Builder form = newForm()
                .add("OrderCode", text(orderId))
                .add("QuickPaymentId", text(quickPayId));
        post(newServerURL + "Order/GetOrderStage2", form, null);
    }

    /**
     * Records a purchase made from the queue popup.
     */
    public void getLineUpPopupQuickLog(String productId) {
        FormBody.Builder form = newForm()
                .add("ProductId", text(productId));
        post(newServerURL + "Order/GetLineUpPopupQuickLog", form, null);
    }

    //--------------------------------日志------------------------------------

    /**
     * Activation log: the device that opened the app.
     */
    public void logActivie() {
        App app = App.getInstance();
        // App.getInstance() is null before Application.onCreate, and DeviceId is then sent as ""
        // instead of failing.
        FormBody.Builder form = newForm()
                .add("DeviceId", app == null ? "" : text(AppUtil.getDeviceId(app)))
                .add("Model", text(Build.MODEL))
                .add("OsVersion", text(Build.VERSION.RELEASE))
                .add("TimeZone", text(AppUtil.getTimeZone()));
        post(logServerUrl + "Log/LogActive", form, null);
    }

    public void logLogin(int loginType, String uid) {
        // LoginType is sent as decimal text, so 2 becomes "2".
        FormBody.Builder form = newForm()
                .add("LoginType", String.valueOf(loginType))
                .add("UID", text(uid));
        post(logServerUrl + "Log/LogLogin", form, null);
    }

    public void logErr(String code, String category, String src) {
        // GameId is always the current Config.gamePara game, and "" when none has been chosen.
        FormBody.Builder form = newForm()
                .add("GameId", text(Config.gamePara.my_GameId))
                .add("Code", text(code))
                .add("Category", text(category))
                .add("Source", text(src));
        post(logServerUrl + "Log/LogErr", form, null);
    }

    //--------------------------------请求------------------------------------

    public boolean getIsClose() {
        // True once callBack has run for this object, whatever the outcome. Only the object that
        // post creates ever changes it.
        return isClose;
    }

    /**
     * Called by NetHanderClient on the main thread with the reply text, or with the error text
     * when the request failed. A JSON object goes to onResponseSuccess, anything else to
     * onResponseFail.
     */
    public void callBack(String response) {
        // A second call for the same request is ignored.
        if (isClose) {
            return;
        }
        // Set before parsing and before the callback runs, so a callback that throws or calls back
        // in cannot cause a second delivery.
        isClose = true;
        ResponseDao dao = parse(response);
        if (dao == null) {
            Log.w(TAG, "callBack: " + m_postUrl + " unreadable reply: " + response);
        }
        if (m_Callback == null) {
            return;
        }
        // Success only means the reply was a JSON object. {"code":500} reaches onResponseSuccess
        // with code 500 and result -1, so callers must check code and result. A text page such as
        // "Not Found" goes to onResponseFail.
        if (dao != null) {
            m_Callback.onResponseSuccess(dao);
        } else {
            m_Callback.onResponseFail(response == null ? "" : response);
        }
    }

    /**
     * Queues a separate request object, so one NetHander can send several calls in a row.
     */
    private void post(String url, FormBody.Builder form, DataResponseCallback<ResponseDao> callback) {
        NetHander request = new NetHander();
        request.m_postUrl = url;
        // build() fixes the body now, so later changes to Config or CocosMethods do not alter a
        // queued request. Each copy also has its own isClose flag.
        request.m_RequestBody = form.build();
        request.m_Callback = callback;
        NetHanderClient.getInstance().doPost(request);
    }

    private static FormBody.Builder newForm() {
        // The four shared fields always come first, so every form starts with UserId, AppId,
        // BossId and Version before the route's own fields.
        return new FormBody.Builder()
                .add("UserId", text(CocosMethods.userId))
                .add("AppId", text(CocosMethods.appId))
                .add("BossId", text(CocosMethods.bossId))
                .add("Version", text(CocosMethods.portVersionCode));
    }

    /**
     * Forms reject null values, so a missing value is sent as "".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null unless response is a JSON object. A missing code or result reads as -1.
     */
    private static ResponseDao parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            // The parser also accepts a bare string or number, so it is the isJsonObject check
            // that turns replies such as ok or 42 into null.
            JsonElement element = JsonParser.parseString(response);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            return new ResponseDao(intOf(object.get("code")), intOf(object.get("result")),
                    jsonText(object.get("data")), jsonText(object.get("description")));
        } catch (Exception e) {
            return null;
        }
    }

    private static int intOf(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return -1;
        }
        try {
            // getAsInt also parses numeric text: "200" gives 200 and 2.7 gives 2, while "abc" or
            // true throws NumberFormatException and reads as -1.
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A string as itself, an object or array as its JSON, a number or boolean as its text, and
     * null or absent as "".
     */
    private static String jsonText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            // getAsString keeps a value's JSON spelling, so 5 gives "5" and true gives "true".
            return element.getAsJsonPrimitive().getAsString();
        }
        // Objects and arrays come back as compact JSON text, which the caller must parse again.
        return element.toString();
    }
}
