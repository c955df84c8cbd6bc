/*
 * Helper the home-side tests share: it puts the process-wide statics the home screen reads back to
 * a fresh start and launches MainActivity through Robolectric. A test can then play the Dart side
 * of the channel, read back what the app sent to Dart, check what the local BackendServer received
 * and run the main looper. resetState should come first, since open creates the activity that
 * reads those statics. dart, sent and lastSent all act on the messenger that
 * BinaryMessenger.last() returns. open and playGame also set the task ActivityManager reports, so
 * its top activity matches the screen just launched.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.ironsource.mediationsdk.IronSource;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.Ticks;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.jyengine.WhaleCloud;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import stubserver.BackendServer;

/** The home screen as Dart and Android drive it, shared by the home-side tests. */
final class Home {
    /**
     * Every dart() call and every lookup of app-to-Dart calls uses this channel name.
     */
    static final String CHANNEL = "samples.flutter.dev/battery";

    /**
     * The activity that open built; setup() has already resumed it.
     */
    final MainActivity activity;

    private Home(MainActivity activity) {
        this.activity = activity;
    }

    /** Process-wide state the home side reads, back to a fresh start. */
    static void resetState() {
        EventBus.getDefault().reset();
        WhaleCloud.getInstance().reset();
        BillingClient.resetForTests();
        IronSource.resetForTests();
        SensorsDataAPI.resetForTests();
        AppUpdateManagerFactory.resetForTests();
        ActivityCollector.activities.clear();
        Ticks.stopTimer();
        // Cleared so that sdkReady's assertion can only pass if this test's initSdk set the flag.
        Config.s_isInitSucc = false;
        Config.languageToLoad = "zh";
        Config.vipType = 0;
        Config.BsUrl = "";
        Config.channel_id = "";
        Config.sc_id = "";
        // A new GamePara object, so game fields an earlier test set do not carry over.
        Config.gamePara = new GamePara();
        Config.is_Playing = false;
        Config.is_CloseIng = false;
        Config.is_CloseGameHeartbeat = false;
        CocosMethods.userId = "";
        CocosMethods.loginUserId = "";
        CocosMethods.UID = "";
        CocosMethods.appId = "";
        CocosMethods.bossId = "";
        CocosMethods.portVersionCode = "";
        CocosMethods.ip = "";
        NetHander.isDebug = false;
        NetHander.isSoftDecode = false;
        NetHander.userDiamondsNum = "";
        NetHander.priceList = new HashMap<>();
        NetHander.B_Key_PageLowPosition = "";
        NetHander.GameServerUrl = "";
        NetHander.newServerURL = "";
        NetHander.logServerUrl = "";
        NetHander.gameFightURL = "";
        NetHander.helpImage = "";
        // The feature switches go back to null, not false.
        NetHander.IsAdvertising = null;
        NetHander.IsShenCe = null;
        NetHander.IsYouMeng = null;
        NetHander.setGameGS = null;
    }

    /** Launches the home screen (optionally from a link) as the task's root activity. */
    static Home open(Intent launch) {
        // Without a link the activity starts from Robolectric's default intent; with one, the link
        // intent is used.
        ActivityController<MainActivity> controller = launch == null
                ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, launch);
        // setup() runs create, start, postCreate, resume and visible before the activity is kept.
        Home home = new Home(controller.setup().get());
        // Reports a task rooted at and topped by the home screen, then idles so work posted during
        // start-up runs before the test goes on.
        home.topOfTask(MainActivity.class);
        idle();
        return home;
    }

    static Home open() {
        return open(null);
    }

    /** What ActivityManager.getRunningTasks reports: this app's task, rooted at the home screen. */
    void topOfTask(Class<?> top) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the base and top activities are set, and this single task replaces whatever the
        // shadow reported before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** A Dart call on the channel with key/value arguments. */
    static BinaryMessenger.Reply dart(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments alternate name and value, so ("GameId", "g1001") puts one entry; an odd count
        // throws on the missing value, and a name that isn't a String throws on the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Returns the reply the channel gave, so a test can check the app's answer.
        return BinaryMessenger.last().call(CHANNEL, method, args);
    }

    /** The arguments of every call the app made to Dart with this method name, in order. */
    static List<Object> sent(String method) {
        List<Object> found = new ArrayList<>();
        for (BinaryMessenger.Invocation invocation : BinaryMessenger.last().invocations()) {
            // Exact method-name match; arguments are kept in call order.
            if (invocation.method.equals(method)) {
                found.add(invocation.arguments);
            }
        }
        return found;
    }

    /** The arguments of the last call to Dart with this method name (asserts there was one). */
    static Map<?, ?> lastSent(String method) {
        List<Object> found = sent(method);
        assertTrue("no " + method + " sent to Dart", !found.isEmpty());
        // Cast to Map, so a call whose arguments aren't a map throws here.
        return (Map<?, ?>) found.get(found.size() - 1);
    }

    /** What the backend received on this route, waiting up to 5 s for count of them. */
    static List<BackendServer.Received> got(BackendServer server, String route, int count) {
        // The wait's result is ignored; the assertion below fails with the route and what did
        // arrive.
        Looper2.idleUntil(() -> on(server, route).size() >= count, 5000);
        List<BackendServer.Received> found = on(server, route);
        assertTrue(route + ": " + found, found.size() >= count);
        // Can hold more than count, since only a lower bound is checked.
        return found;
    }

    static List<BackendServer.Received> on(BackendServer server, String route) {
        List<BackendServer.Received> found = new ArrayList<>();
        for (BackendServer.Received received : server.received()) {
            // Exact route match, so a route only matches itself, not others that start with it.
            if (received.route.equals(route)) {
                found.add(received);
            }
        }
        return found;
    }

    /** A backend address where nothing answers (a stand-in server started and stopped). */
    static String deadUrl() throws IOException {
        // Started only to get an address; once stopped, requests to it get no answer.
        BackendServer down = BackendServer.start();
        String url = down.url();
        down.stop();
        return url;
    }

    static void idle() {
        // Runs only tasks already due; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (the 1 s tick runs as it would). */
    static void idleFor(long millis) {
        // Moves the looper clock forward, running delayed tasks such as the 1 s tick as their
        // times come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Dart's server list; url is the stand-in backend for both the game and the log routes. */
    static void serverList(String url, boolean ads, boolean analytics) {
        // All five URLs point at one address; the channel id is always ch-1 and IsYouMeng is
        // always false.
        dart("ServerList", "SjApiUrl", url, "GameApiUrl", url, "MoguExtUrl", url, "GameFightUrl", url,
                "JYBSUrl", url, "JYChannelId", "ch-1", "IsAdvertising", ads, "IsShenCe", analytics,
                "IsYouMeng", false);
    }

    /** The cloud SDK loaded with a token, as initUser's token reply does (MainActivity.initSdk). */
    void sdkReady() {
        // Passes whatever Config.BsUrl and Config.channel_id hold at call time, both empty after
        // resetState, with a fixed token.
        activity.initSdk(Config.BsUrl, Config.channel_id, "jy-token", CocosMethods.userId);
        assertTrue(Config.s_isInitSucc);
    }

    /** Dart's playgame; returns the game screen it opened, created as Android would. */
    PlayGameActivity playGame(String gameData, String reconnect) {
        // The game id and URL are fixed; the intent the activity then starts is the one the game
        // screen is built from.
        dart("playgame", "GameId", "g1001", "GameData", gameData, "isReconPlay", reconnect, "GameUrl", "url-7");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails when playgame started no activity.
        assertNotNull("no game screen started", started);
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, started).setup().get();
        // After the launch, the reported task is topped by the game screen.
        topOfTask(PlayGameActivity.class);
        idle();
        return game;
    }

    /**
     * A purchase the store holds but the app never finished (bought, then the app died before
     * delivering it): bought through a separate billing client, as the store would keep it.
     */
    static void unfinishedPurchase(String sku) throws JSONException {
        // This client's listener does nothing, so the purchase is never finished and stays for the
        // app's own client to find.
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((result, purchases) -> {
        }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Tells the test billing client which sku the next flow buys.
        BillingClient.setNextPurchase(sku);
        // Called with no activity; the sku details JSON supplies product id, type and price.
        client.launchBillingFlow(null, BillingFlowParams.newBuilder()
                .setSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$0.99\"}"))
                .build());
        // Lets work the flow posted to the main looper run before the test goes on.
        idle();
    }
}
