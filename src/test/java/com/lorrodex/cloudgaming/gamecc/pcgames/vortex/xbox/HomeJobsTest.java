/*
 * Drives the home screen the way Dart and Android do, through Dart method calls, event-bus posts,
 * touches and activity results under Robolectric, then checks what reached Dart, the stub backend,
 * analytics, billing and static config fields. Each test opens a Home and often registers a server
 * list and a user before the call under test. It then idles the main looper, directly or through
 * Looper2.idleUntil, so queued callbacks and network replies land before asserting. Shared state
 * is reset and a fresh BackendServer is started before every test, because most checks read fields
 * reached through class names rather than instances. Private helpers find tracked analytics events
 * and build finger taps.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.dart;
import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.idle;
import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.lastSent;
import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.ironsource.mediationsdk.IronSource;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MacInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.BackendServer;

/** The home-side jobs (H1-H24), each driven the way Dart or Android drives MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Robolectric's application object; it supplies string resources, the package name and the
     * clipboard, and h17 and h18 read started intents from it rather than from the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        // Runs before the server starts so that values left by the previous test (app id, UID,
        // sent messages, held purchases) can't satisfy this test's asserts.
        Home.resetState();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // Stopping the server here means every test gets a new one with its own received requests
        // and balances.
        server.stop();
    }

    /**
     * Returns the first tracked event with this exact name; a missing event fails the test and
     * lists every name that was tracked, so mismatched event names show up at once.
     */
    private static TrackedProps tracked(String event) {
        for (SensorsDataAPI.TrackedEvent e : SensorsDataAPI.getTrackedEvents()) {
            if (e.name.equals(event)) {
                return new TrackedProps(e.properties);
            }
        }
        // fail always throws, so the return below is never reached; it is there only because the
        // method must return a value.
        fail("not tracked: " + event + " in " + SensorsDataAPI.getTrackedEventNames());
        return null;
    }

    /**
     * Wraps an event's JSON properties so asserts can read them as strings.
     */
    private static final class TrackedProps {
        final JSONObject json;

        TrackedProps(JSONObject json) {
            this.json = json;
        }

        /**
         * optString with a null fallback returns null for an absent key, so an assert on a missing
         * property fails instead of comparing against an empty string.
         */
        String get(String key) {
            return json.optString(key, null);
        }
    }

    @Test
    public void h1_launchLoadsConfigsAndTicksResendOrdersAndRecoverPurchases() throws Exception {
        // A purchase left unfinished before launch must be gone once the activity has resumed,
        // which the assert below checks.
        Home.unfinishedPurchase("diamonds_60");
        Home.open();
        // Waiting until appId becomes "100001" shows that the launch-time config load has
        // finished.
        assertTrue(Looper2.idleUntil(() -> "100001".equals(CocosMethods.appId), 5000));
        assertTrue("recovered on resume", BillingClient.getHeldPurchases().isEmpty());
        // A room link posted with the "push" tag is forwarded once as currencyPush, even though no
        // user has been set yet.
        EventBus.getDefault().post("cloudgame://room?RoomId=r9&UserId=u2", "push");
        assertEquals(1, sent("currencyPush").size());

        Home.serverList(server.url(), false, false);
        dart("initUser", "UserBean", "u1001");
        // Queues two unsent orders in saved params; the periodic resend reports t-A first, and
        // only one CompleteOrder is awaited here.
        AppConfigFileImpl.saveParams(app, "orderList", "[" + queued("OC-A", "t-A", "1") + "," + queued("OC-B", "t-B", "2") + "]");
        Home.unfinishedPurchase("diamonds_980");
        // After 9.5 s of idling, the first queued order has been delivered while the purchase
        // added just before is still held.
        Home.idleFor(9_500);
        assertEquals("t-A", Home.got(server, "Order/CompleteOrder", 1).get(0).form.get("PurchaseToken"));
        assertEquals(1, BillingClient.getHeldPurchases().size());

        // By 49.5 s in total the second unfinished purchase is still held; by 59.5 s it is
        // recovered and reported as a supplement order with its own product id.
        Home.idleFor(40_000);
        assertEquals("not before the 60th tick", 1, BillingClient.getHeldPurchases().size());
        Home.idleFor(10_000);
        assertTrue(Looper2.idleUntil(() -> BillingClient.getHeldPurchases().isEmpty(), 5000));
        assertTrue(Looper2.idleUntil(() -> Home.on(server, "Order/CompleteOrder").stream().anyMatch(r ->
                "diamonds_980".equals(r.form.get("ProductId")) && "true".equals(r.form.get("IsSupplement"))), 5000));
    }

    /**
     * Builds one JSON entry for the saved orderList in the shape the resend job reads: order id,
     * token, product, type, time and a subscribe flag.
     */
    private static String queued(String order, String token, String time) {
        return "{\"orderId\":\"" + order + "\",\"purchaseToken\":\"" + token + "\",\"isSupplement\":\"false\","
                + "\"productId\":\"diamonds_60\",\"type\":\"0\",\"time\":\"" + time + "\",\"subscribe\":false}";
    }

    @Test
    public void h2_initApiReadsDeviceAndUid() {
        Home home = Home.open();
        // initAPI fills UID from the device's MAC, fills the IP, and keeps the app id loaded at
        // launch; UID is set asynchronously, hence the wait.
        dart("initAPI");
        assertTrue(Looper2.idleUntil(() -> !CocosMethods.UID.isEmpty(), 5000));
        assertEquals(MacInfo.getMac(home.activity), CocosMethods.UID);
        assertFalse(CocosMethods.ip.isEmpty());
        assertEquals("100001", CocosMethods.appId);
    }

    @Test
    public void h3_serverListSetsUrlsFlagsAnalyticsLogAndAds() {
        Home.open();
        // Worked example: with base URL B, the game server becomes B + "PlayGame/" while the
        // new-server and log URLs stay B; the two true flags let the test see both analytics and
        // ads started.
        Home.serverList(server.url(), true, true);
        assertEquals(server.url() + "PlayGame/", NetHander.GameServerUrl);
        assertEquals(server.url(), NetHander.newServerURL);
        assertEquals(server.url(), NetHander.logServerUrl);
        assertEquals("ch-1", Config.channel_id);
        assertEquals(server.url(), Config.BsUrl);
        assertTrue(SensorsDataAPI.isStarted());
        assertEquals(server.url(), SensorsDataAPI.getServerUrl());
        assertTrue(IronSource.isInitialized());
        // Registering the server list also reports the device as active, with the same id AppUtil
        // derives.
        BackendServer.Received active = Home.got(server, "Log/LogActive", 1).get(0);
        assertEquals(AppUtil.getDeviceId(app), active.form.get("DeviceId"));
    }

    @Test
    public void h4_initUserLoadsCloudSdkAndLogsInstallAndLogin() {
        Home.open();
        Home.serverList(server.url(), false, false);
        dart("initAPI");
        assertTrue(Looper2.idleUntil(() -> !CocosMethods.UID.isEmpty(), 5000));
        // With initToken "1" and a UID in place, initUser asks the backend for a cloud token using
        // the channel from the server list; success shows up as s_isInitSucc and a loaded cloud
        // SDK bound to the user id.
        dart("initUser", "UserBean", "u1001", "initToken", "1");
        assertTrue(Looper2.idleUntil(() -> Config.s_isInitSucc, 5000));
        assertEquals("ch-1", Home.got(server, "PlayGame/GetJyToken", 1).get(0).form.get("ChannelId"));
        assertTrue(WhaleCloud.getInstance().loaded);
        assertEquals("u1001", WhaleCloud.getInstance().clientSid);
        assertTrue(SensorsDataAPI.getTrackedEventNames().contains(SensorsDataAPI.APP_INSTALL_EVENT));
        BackendServer.Received login = Home.got(server, "Log/LogLogin", 1).get(0);
        // The login log carries LoginType "2" and the UID read by initAPI.
        assertEquals("2", login.form.get("LoginType"));
        assertEquals(CocosMethods.UID, login.form.get("UID"));
    }

    @Test
    public void h5_userDataSetsVipAndRefreshesOpenGameBalance() {
        Home home = Home.open();
        // sdkReady and playGame open a game screen without going through the backend; later Dart
        // calls must update that open screen too.
        home.sdkReady();
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        // A userData call updates the stored VIP type and diamond count and also redraws the
        // balance on the running game screen.
        dart("userData", "VipType", 2, "userDiamondsNum", "350");
        assertEquals(2, Config.vipType);
        assertEquals("350", NetHander.userDiamondsNum);
        assertEquals("350", ((TextView) game.findViewById(R.id.tv_diamond_num)).getText().toString());
    }

    @Test
    public void h6_gameDebugWritesLogFileAndPicksDecoder() throws Exception {
        Home home = Home.open();
        // Debug mode writes a log file under the app's external files directory, and soft decode
        // selects decodeType 1.
        dart("GameDebug", "isDebug", true, "isSoftDecode", true, "setGameGS", true);
        assertEquals(1, WhaleCloud.getInstance().decodeType);
        assertTrue(NetHander.setGameGS);
        File log = new File(home.activity.getExternalFilesDir(null), "txt/mogulLog.txt");
        // The log is written off the calling thread, so the test polls until the file has content
        // before reading it.
        assertTrue(Looper2.idleUntil(() -> log.length() > 0, 5000));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("启动"));

        // Turning every flag off switches decodeType to 2 and clears the debug flag.
        dart("GameDebug", "isDebug", false, "isSoftDecode", false, "setGameGS", false);
        assertEquals(2, WhaleCloud.getInstance().decodeType);
        assertFalse(NetHander.isDebug);
    }

    @Test
    public void h7_requestHeadersCarryAppUserAndDevice() {
        Home.open();
        assertTrue(Looper2.idleUntil(() -> "100001".equals(CocosMethods.appId), 5000));
        dart("initUser", "UserBean", "u42");
        // getRequestHeaders replies with a map returned straight to Dart, built from the app id,
        // boss id, user id, version code, time zone and status bar height.
        Map<?, ?> headers = (Map<?, ?>) dart("getRequestHeaders").value;
        assertEquals("100001", headers.get("AppId"));
        assertEquals("200001", headers.get("BossId"));
        assertEquals("u42", headers.get("UserId"));
        assertEquals(CocosMethods.portVersionCode, headers.get("Version"));
        assertFalse(CocosMethods.portVersionCode.isEmpty());
        assertEquals(TimeZone.getDefault().getID(), headers.get("timeZone"));
        // With no SIM in Robolectric the imsi header is an empty string, not absent.
        assertEquals("", headers.get("imsi"));
        assertTrue(headers.get("statusHeight") instanceof Integer);
    }

    @Test
    public void h8_playgameOpensGameScreenInNormalOrReconnectMode() {
        Home home = Home.open();
        home.sdkReady();
        // Mode "1" starts a fresh session, so the cloud SDK records exactly one "start".
        home.playGame("{\"sc_id\":7}", "1");
        assertEquals("7", Config.gamePara.sc_id);
        assertEquals(Collections.singletonList("start"), WhaleCloud.getInstance().sessionCalls);

        // isReconPlay "2" relaunches the game screen in reconnect mode, passing GameData through
        // the intent and reusing the existing screen through FLAG_ACTIVITY_REORDER_TO_FRONT.
        dart("playgame", "GameId", "g-8", "GameData", "{\"sc_id\":8}", "isReconPlay", "2", "GameUrl", "u");
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"sc_id\":8}", started.getStringExtra("GameData"));
        assertEquals(JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT, started.getSerializableExtra("start_game_mode"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals("g-8", Config.gamePara.my_GameId);
    }

    @Test
    public void h8_playgameBeforeSdkIsReadyAsksForANewToken() {
        Home home = Home.open();
        Home.serverList(server.url(), false, false);
        dart("initUser", "UserBean", "u1001");
        // Without a successful SDK init, playgame shows an error toast and starts no activity, and
        // a new cloud token request is sent so a later attempt can succeed.
        dart("playgame", "GameId", "g1001", "GameData", "{\"sc_id\":7}", "isReconPlay", "1", "GameUrl", "u");
        assertEquals("游戏初始化失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.activity).getNextStartedActivity());
        Home.got(server, "PlayGame/GetJyToken", 1);
        assertTrue(Looper2.idleUntil(() -> Config.s_isInitSucc, 5000));
    }

    @Test
    public void h9_bringsGameScreenToFrontAndStopsRunningGame() {
        Home home = Home.open();
        home.sdkReady();
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        // PlayGameActivity only brings the existing game screen to the front; StopGameActivity
        // stops the session and finishes that screen once the looper has run.
        dart("PlayGameActivity");
        Intent front = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        dart("StopGameActivity");
        idle();
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void h10_analyticsCallsTrackTheirEvents() throws Exception {
        Home.open();
        // Dart-side names map to different tracked names and keys: QueueSuccess becomes
        // Um_Event_GQueueWin with AcceleratorCardLevel stored as G_Key_QueueLevel, and Payment_pop
        // becomes Um_Event_ShowRecharge.
        dart("QueueSuccess", "gameName", "Race", "gameId", "g1", "AcceleratorCardLevel", "2");
        dart("cancelQueue", "gameName", "Race", "gameId", "g1", "G_Key_QueueType", "vip", "AcceleratorCardLevel", "2");
        dart("QueueStart", "gameName", "Race", "gameId", "g1", "G_Key_QueueType", "vip", "AcceleratorCardLevel", "2");
        dart("Um_Event_SwitchRecharge", "B_Key_Chrecharge", "diamonds");
        dart("Payment_pop", "type", "1", "gameId", "g1");
        // Um_Event_GameStart is tracked as GameStart with the G_Key_game_ prefix dropped, so
        // G_Key_game_developer "Dev" is read back as game_developer, while the game types are also
        // kept in CocosMethods.
        dart("Um_Event_GameStart", "G_Key_game_developer", "Dev", "G_Key_game_id", "g1", "G_Key_game_score", "9",
                "G_Key_game_labels", "race", "G_Key_game_types", "sport", "page_name", "Detail");
        // These three calls only need to complete without throwing; no tracked event is checked
        // for them.
        for (String logOnly : new String[]{"Um_Event_AppRegister", "Um_Event_Login", "Um_Event_AppStart"}) {
            assertNull(dart(logOnly).thrown);
        }

        assertEquals("Race", tracked("Um_Event_GQueueWin").get("game_name"));
        assertEquals("2", tracked("Um_Event_GQueueWin").get("G_Key_QueueLevel"));
        assertEquals("vip", tracked("Um_Event_GExitQueue").get("G_Key_QueueType"));
        assertEquals("g1", tracked("Um_Event_GQueueStart").get("game_id"));
        assertEquals("diamonds", tracked("Um_Event_SwitchRecharge").get("B_Key_Chrecharge"));
        assertNotNull(tracked("Um_Event_ShowRecharge"));
        assertEquals("Dev", tracked("GameStart").get("game_developer"));
        assertEquals("Detail", tracked("GameStart").get("page_name"));
        assertEquals("sport", CocosMethods.G_Key_game_types);
    }

    @Test
    public void h11_languageSwitchesGameScreenStringsAndImages() {
        Home home = Home.open();
        home.sdkReady();
        // The language is switched before the game screen opens, and the new screen then uses the
        // English locale and the English variant of the menu setting image.
        dart("LanguageSw", "languageCode", "en");
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        assertEquals("en", game.getResources().getConfiguration().locale.getLanguage());
        ImageView setting = game.findViewById(R.id.menu_setting);
        assertEquals(R.mipmap.btn_menu_setting_e, shadowOf(setting.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void h12_rewardedAdReportsReadinessAndSuccess() throws Exception {
        Home.open();
        // An empty server URL is enough here: the ad set-up alone reports to Dart that a rewarded
        // ad is ready.
        Home.serverList("", true, false);
        idle();
        assertEquals(Boolean.TRUE, lastSent("Advertising_ready").get("isAdvertisement"));

        // A finished rewarded ad echoes type, game id and task id back to Dart in ADSuccess, and
        // the click is tracked with the task-centre placement text.
        dart("AdvertisementReward", "advertisementType", "advertisementTask", "adGameId", "g9", "TaskId", "t1");
        idle();
        Map<?, ?> ad = lastSent("ADSuccess");
        assertEquals("advertisementTask", ad.get("advertisementType"));
        assertEquals("g9", ad.get("adGameId"));
        assertEquals("t1", ad.get("TaskId"));
        assertEquals("任务中心", tracked("ClickWatchVideo").get("ad_place"));
    }

    @Test
    public void h12_noAdLoadedShowsToast() {
        Home.open();
        // With no server list no ad is loaded, so the request only shows a toast and never reports
        // success.
        dart("AdvertisementReward", "advertisementType", "advertisementTask", "adGameId", "g9", "TaskId", "t1");
        idle();
        assertEquals(app.getString(R.string.The_advertisement), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("ADSuccess").isEmpty());
    }

    @Test
    public void h13_purchaseIsDeliveredAndReportedToDart() {
        Home home = Home.open();
        Home.serverList(server.url(), false, false);
        dart("initUser", "UserBean", "u1001");
        // The stub billing client completes the next purchase with this product, so googlePay runs
        // end to end: delivery to the backend, the result to Dart, then consuming the purchase.
        BillingClient.setNextPurchase("diamonds_60");
        dart("googlePay", "OrderCode", "OC-1", "ProductId", "diamonds_60", "type", "0", "category", "0",
                "payMoney", "0.99", "name", "60 Diamonds", "pageName", "Shop");
        BackendServer.Received delivery = Home.got(server, "Order/CompleteOrder", 1).get(0);
        assertEquals("OC-1", delivery.form.get("OrderCode"));
        assertEquals("false", delivery.form.get("IsSupplement"));
        assertTrue(Looper2.idleUntil(() -> !sent("googlePay_result").isEmpty(), 5000));
        Map<?, ?> result = lastSent("googlePay_result");
        assertEquals("OC-1", result.get("OrderCode"));
        // The token sent to Dart equals the one delivered to the backend, and the stub balance for
        // the user reaches 360.
        assertEquals(delivery.form.get("PurchaseToken"), result.get("Token"));
        assertEquals(360, server.diamonds("u1001"));
        assertTrue(BillingClient.getHeldPurchases().isEmpty());

        // The game screen's in-game recharge hands its order to the home side on the bus.
        Map<String, String> start = new HashMap<>();
        start.put("tag", "googlePay_start");
        start.put("orderId", "OC-2");
        start.put("productId", "diamonds_300");
        start.put("QuickPaymentId", "qp-g1001");
        start.put("type", "1");
        BillingClient.setNextPurchase("diamonds_300");
        // Posting on the "game" tag runs the quick-payment path: a stage-two order carrying
        // QuickPaymentId, delivery that lifts the balance by 300 from 360 to 660, and a
        // quick-popup log naming the product.
        EventBus.getDefault().post(start, "game");
        idle();
        assertEquals("qp-g1001", Home.got(server, "Order/GetOrderStage2", 1).get(0).form.get("QuickPaymentId"));
        assertEquals(660, server.diamonds("u1001"));
        assertEquals("diamonds_300", Home.got(server, "Order/GetLineUpPopupQuickLog", 1).get(0).form.get("ProductId"));
    }

    @Test
    public void h13_cancelledOrUnavailablePurchaseShowsToast() {
        Home home = Home.open();
        // The tap before paying records a release height of 240, which the recharge-page exit
        // event then reports as "240.0".
        touch(home.activity, 240f);
        // No purchase is queued in the stub billing client, so this attempt ends cancelled and
        // shows the cancel toast.
        dart("googlePay", "OrderCode", "OC-1", "ProductId", "diamonds_60", "type", "0", "category", "0");
        idle();
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("240.0", tracked("Um_Event_ExisdRechargePage").get("B_Key_PageLowPosition"));

        // An unknown product id shows the no-goods toast, and no googlePay_result ever reaches
        // Dart in this test.
        dart("googlePay", "OrderCode", "OC-2", "ProductId", "no_such_item", "type", "0", "category", "0");
        idle();
        assertEquals(app.getString(R.string.no_goods), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("googlePay_result").isEmpty());
    }

    @Test
    public void h14_productPricesGoToDart() {
        Home.open();
        // In-app and subscription ids are queried together, and all their prices come back to Dart
        // in one map that is also stored as NetHander.priceList.
        dart("ProductIdList", "ProductIdList", Arrays.asList("diamonds_60", "diamonds_300"),
                "SUBSProductIdList", Collections.singletonList("vip_monthly"));
        idle();
        Map<?, ?> prices = lastSent("getProductIdList");
        assertEquals("$0.99", prices.get("diamonds_60"));
        assertEquals("$4.99", prices.get("diamonds_300"));
        assertEquals("$9.99", prices.get("vip_monthly"));
        assertEquals(prices, NetHander.priceList);
    }

    @Test
    public void h15_googleSignInResultGoesToDartAndSignOutSucceeds() throws Exception {
        Home home = Home.open();
        dart("googleLogin");
        // googleLogin starts the sign-in activity for a result; a cancelled result sends nothing
        // to Dart.
        ShadowActivity.IntentForResult request = shadowOf(home.activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(home.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(sent("googleLogin").isEmpty());

        shadowOf(home.activity).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignIn.buildResultIntent("g-1", "ann@example.com", "Ann", "id-token"));
        // A successful result passes the account to Dart as a JSON string under googleResult,
        // carrying id, email and idToken.
        JSONObject account = new JSONObject((String) lastSent("googleLogin").get("googleResult"));
        assertEquals("g-1", account.getString("id"));
        assertEquals("ann@example.com", account.getString("email"));
        assertEquals("id-token", account.getString("idToken"));

        dart("GoogleLoginOut");
        idle();
        // Sign-out success is seen only through the MainActivity log tag.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("onSignOutSuccess")));
    }

    @Test
    public void h16_downloadedApkOpensThroughFileProvider() throws Exception {
        Home home = Home.open();
        File apk = new File(home.activity.getExternalFilesDir(null), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Any existing file works here; the content only makes the file non-empty.
            out.write(new byte[]{'P', 'K'});
        }
        // The install intent must use a content URI from the app's FileProvider authority and
        // grant read permission, so the installer can open a file inside the app's private
        // storage.
        dart("UpdateApk", "FilePath", apk.getPath());
        Intent install = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void h16_missingApkShowsToast() {
        Home home = Home.open();
        // A path to a file that doesn't exist shows the download-failed toast and starts nothing.
        dart("UpdateApk", "FilePath", new File(home.activity.getExternalFilesDir(null), "none.apk").getPath());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.activity).getNextStartedActivity());
    }

    /** System.exit from the app would end the test JVM: refused while this guard is set. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * Every other permission check is allowed, so only exit is blocked; without these empty
         * overrides the default manager could refuse ordinary calls, including restoring the
         * previous manager in the test's finally block.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void h17_immediateUpdateWhenOfferedAndCancelExits() {
        Home home = Home.open();
        // With no update offered, AppUpdate starts nothing; once one is offered it starts an
        // immediate update for a result.
        dart("AppUpdate");
        idle();
        assertEquals(0, AppUpdateManagerFactory.getStartedUpdateCount());

        AppUpdateManagerFactory.setAvailableUpdate(true);
        dart("AppUpdate");
        idle();
        assertEquals(AppUpdateType.IMMEDIATE, AppUpdateManagerFactory.getLastStartedUpdateType());
        ShadowActivity.IntentForResult update = shadowOf(home.activity).getNextStartedActivityForResult();
        assertNotNull(update);

        SecurityManager before = System.getSecurityManager();
        // Cancelling an immediate update makes the app exit; the guard turns that exit into a
        // SecurityException so the test JVM keeps running.
        System.setSecurityManager(new NoExit());
        try {
            shadowOf(home.activity).receiveResult(update.intent, Activity.RESULT_CANCELED, null);
            fail("the app did not exit");
        } catch (RuntimeException e) {
            // The SecurityException can arrive wrapped by the result dispatch, so the loop walks
            // the cause chain looking for it.
            Throwable cause = e;
            while (cause != null && !(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            assertNotNull("not the exit: " + e, cause);
        } finally {
            // The previous security manager must be restored even if the asserts fail, or later
            // tests in the same JVM could not exit.
            System.setSecurityManager(before);
        }
        // Before exiting, the app sends the user to the launcher home screen and kills its own
        // process; both are recorded before the blocked exit throws.
        Intent homeScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, homeScreen.getAction());
        assertTrue(homeScreen.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void h18_opensStorePage() {
        Home.open();
        dart("GooglePlay");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened on the application context with a market URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void h19_coPlayPartnerAndChatReachGameScreen() {
        Home home = Home.open();
        home.sdkReady();
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        // A co-play message shows the partner as online, adds one chat line, and keeps the help
        // image for the game screen.
        dart("GameFigheart", "UserId", "u1", "Name", "Me", "TUserId", "u2", "TName", "Ann",
                "contentText", "hello", "HelpImg", "help.png", "IsHost", "1");
        Button status = game.findViewById(R.id.bt_online_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(game.getString(R.string.online), status.getText().toString());
        RecyclerView chat = game.findViewById(R.id.re_chat_list);
        assertEquals(1, chat.getAdapter().getItemCount());
        assertEquals("help.png", NetHander.helpImage);
    }

    @Test
    public void h20_launchLinkReachesDartOnceHomeIsReady() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "cloudgame://room?RoomId=r1&UserId=u2&Source=share&GameId=g1&RoomPassword=pw&GameName=Race"));
        // A room link in the launch intent is held back: setting the user is not enough, and it is
        // forwarded to Dart only once initHome signals that the home side is ready.
        Home.open(link);
        dart("initUser", "UserBean", "u1");
        assertTrue(sent("currencyPush").isEmpty());
        dart("initHome");
        Map<?, ?> push = lastSent("currencyPush");
        assertEquals("r1", push.get("RoomId"));
        assertEquals("u2", push.get("UserId"));
        assertEquals("g1", push.get("GameId"));
        assertEquals("pw", push.get("RoomPassword"));
        assertEquals("share", push.get("Source"));
    }

    @Test
    public void h20_ownLinksAndRepeatedRoomsAreIgnored() {
        Home.open();
        dart("initUser", "UserBean", "u1");
        // A link carrying the current user's own id is dropped, and a second link for a room
        // already forwarded is dropped too, so only one push reaches Dart.
        EventBus.getDefault().post("cloudgame://room?RoomId=r1&UserId=u1", "push");
        assertTrue(sent("currencyPush").isEmpty());
        EventBus.getDefault().post("cloudgame://room?RoomId=r2&UserId=u2", "push");
        EventBus.getDefault().post("cloudgame://room?RoomId=r2&UserId=u2", "push");
        assertEquals(1, sent("currencyPush").size());
    }

    @Test
    public void h21_gameScreenEventsReachDart() {
        Home home = Home.open();
        Home.serverList(server.url(), false, false);
        dart("initUser", "UserBean", "u2002");
        home.sdkReady();
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        // Game screen clicks are forwarded to Dart: the start hint sends its text, and the
        // return-to-app menu item sends the game URL.
        game.findViewById(R.id.tv_please_start).performClick();
        assertEquals(game.getString(R.string.Please_start), lastSent("sendInformation").get("contextText"));
        game.findViewById(R.id.menu_set).performClick();
        game.findViewById(R.id.tv_return_app).performClick();
        assertEquals("url-7", lastSent("returnApp").get("GameUrl"));

        // Closing the game sends ExitGame at once; the online popup data comes back from the
        // backend later, hence the wait before its fields are checked.
        game.closeGame();
        assertEquals("url-7", lastSent("ExitGame").get("GameUrl"));
        assertTrue(Looper2.idleUntil(() -> !sent("ExitGameOnlineDialog").isEmpty(), 5000));
        Map<?, ?> popup = lastSent("ExitGameOnlineDialog");
        assertEquals("1", popup.get("popupType"));
        assertEquals("g1001", popup.get("gameId"));
        assertEquals("diamonds_60", popup.get("productId1"));
    }

    @Test
    public void h22_areaPickerResultGoesToDart() {
        Home home = Home.open();
        Intent picked = new Intent().putExtra("areaCode", "+44").putExtra("name", "United Kingdom");
        // Request code 1 with result code 10012 is the pair the activity answers with an AreaCode
        // message holding the picked code and name.
        shadowOf(home.activity).callOnActivityResult(1, 10012, picked);
        Map<?, ?> area = lastSent("AreaCode");
        assertEquals("+44", area.get("AreaCode"));
        assertEquals("United Kingdom", area.get("AreaName"));
    }

    @Test
    public void h23_clipboardIsReadAndCleared() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard helpers return null for an empty clipboard and "" after clearing, so
        // callers must handle both.
        assertNull(MainActivity.getClipboardContent(app));
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "ROOM-42"));
        assertEquals("ROOM-42", MainActivity.getClipboardContent(app));
        MainActivity.clearFirstClipboard(app);
        assertEquals("", MainActivity.getClipboardContent(app));
    }

    @Test
    public void h24_touchReleaseHeightIsKeptOnBothScreens() {
        Home home = Home.open();
        // The release height is kept as the float's string form, so a tap at 321f is stored as
        // "321.0".
        touch(home.activity, 321f);
        assertEquals("321.0", NetHander.B_Key_PageLowPosition);
        home.sdkReady();
        PlayGameActivity game = home.playGame("{\"sc_id\":7}", "1");
        // The game screen's own views (touch mouse, keys) take most touches; a touch none takes
        // reaches the activity's callback.
        for (MotionEvent event : tap(123f)) {
            // Calling onTouchEvent directly skips dispatch to child views, so the game screen's
            // own touch callback records the height.
            game.onTouchEvent(event);
        }
        assertEquals("123.0", NetHander.B_Key_PageLowPosition);
    }

    /** A finger tap at height y, dispatched to the activity as Android does. */
    private static void touch(Activity activity, float y) {
        for (MotionEvent event : tap(y)) {
            activity.dispatchTouchEvent(event);
        }
    }

    private static MotionEvent[] tap(float y) {
        // One finger pointer with id 0; both the down and up events share the same coordinates, so
        // the up event reports the same height y.
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.id = 0;
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 5f;
        at.y = y;
        // Both events use the current uptime as down time and event time, so the gesture looks
        // like an instant tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent[] events = new MotionEvent[2];
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 2; i++) {
            // The arguments after the coordinates set meta state, button state, x and y precision
            // of 1, device id, edge flags, source and flags, all default except the precisions.
            events[i] = MotionEvent.obtain(now, now, actions[i], 1, new MotionEvent.PointerProperties[]{finger},
                    new MotionEvent.PointerCoords[]{at}, 0, 0, 1f, 1f, 0, 0, 0, 0);
        }
        return events;
    }
}
