/*
 * Opens the game screen under Robolectric and records what it posts, so tests can drive it and
 * check the results. The constructor registers on the EventBus before it builds PlayGameActivity,
 * so the "game" posts made during onCreate land in gamePosts. It then idles the main looper past
 * the loading screen. The static helpers reset the Config, NetHander and WhaleCloud singletons,
 * address a server, post home-side commands, build touch events and run the looper clock.
 * resetStatics must run before open, and close must run before the next screen is opened, or
 * subscribers and state leak between tests.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.SubscribeTimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.TimeManage;
import com.zjrx.jyengine.WhaleCloud;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import stubserver.BackendServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * One game screen opened as MainActivity opens it (GameData extra), past its loading screen, with
 * every "game" bus post it makes kept in gamePosts. resetStatics() puts back the process-wide state
 * the screen reads.
 */
final class GameScreen {
    final ActivityController<PlayGameActivity> controller;
    final PlayGameActivity activity;
    /**
     * Copy-on-write lets posted() and lastPost() iterate while a subscriber call adds a map, with
     * no ConcurrentModificationException.
     */
    final List<HashMap<String, String>> gamePosts = new CopyOnWriteArrayList<>();

    static void resetStatics() throws Exception {
        WhaleCloud.getInstance().reset();
        WhaleCloud.getInstance().sdkLoading(null, "c", "", "token", "sid", null);
        // Dropping every subscriber here means a screen or GameScreen left registered by an
        // earlier test no longer receives this test's "main" or "game" posts; it has to run before
        // any new GameScreen registers.
        EventBus.getDefault().reset();
        ActivityCollector.activities.clear();
        SubscribeTimeManage.getInstance().getSubscribeList().clear();
        // The tick is a main-looper message, which Robolectric drops between tests.
        Field running = TimeManage.class.getDeclaredField("isRuning");
        running.setAccessible(true);
        running.setBoolean(TimeManage.getInstance(), false);
        Config.keyEvent_time = 0;
        // idleWarnsThenCloses lowers these two limits to 1 and 2 so the warning and the close come
        // within its 5000 ms wait; other tests keep these larger values.
        Config.time_out_prealarm = 600;
        Config.time_out_max_second = 900;
        // Set by MainActivity.startGame before it opens the screen; without it the idle timer stops.
        Config.is_Playing = true;
        Config.is_CloseIng = false;
        // Ends a close wait (closeGameNoTime) an earlier test left running.
        Config.is_CloseGameHeartbeat = true;
        Config.is_abnomal = false;
        Config.AbnormalGameExitReason = "";
        Config.is_immersion = false;
        Config.s_keyboard = false;
        Config.vipType = 0;
        Config.languageToLoad = "zh";
        Config.sc_id = "7";
        // A fresh GamePara keeps field values from an earlier test from carrying over; its sc_id
        // matches Config.sc_id and the GameData sent by intent().
        Config.gamePara = new GamePara();
        Config.gamePara.sc_id = "7";
        Config.gamePara.my_GameId = "101";
        Config.ConversationID = "";
        NetHander.isDebug = false;
        NetHander.GameServerUrl = "";
        NetHander.newServerURL = "";
        NetHander.logServerUrl = "";
        NetHander.helpImage = "";
        NetHander.userDiamondsNum = "";
        PlayGameActivity.longPress = 0;
        CocosMethods.userId = "u1";
    }

    /** Points NetHander at a stand-in server, as MainActivity's ServerList case does. */
    static void useServer(String url) {
        // The url is joined with no separator, so it must end in a slash: "base/" gives
        // "base/PlayGame/".
        NetHander.GameServerUrl = url + "PlayGame/";
        NetHander.newServerURL = url;
        NetHander.logServerUrl = url;
    }

    /** The requests the server got on route, in order. */
    static List<BackendServer.Received> requests(BackendServer server, String route) {
        // The result keeps the server's arrival order and is empty, not null, when nothing came in
        // on that route.
        List<BackendServer.Received> found = new ArrayList<>();
        for (BackendServer.Received request : server.received()) {
            if (route.equals(request.route)) {
                found.add(request);
            }
        }
        return found;
    }

    static Intent intent() {
        // This is the GameData a normal start carries; emptyGameDataClosesScreen sends an empty
        // string to take the close path instead.
        return new Intent().putExtra("GameData", "{\"sc_id\":7}");
    }

    static GameScreen open() {
        return new GameScreen(intent());
    }

    GameScreen(Intent intent) {
        // Registering first matters because setup() runs onCreate and onResume, which may already
        // post under "game".
        EventBus.getDefault().register(this);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the screen is fully on screen when the constructor returns.
        controller = Robolectric.buildActivity(PlayGameActivity.class, intent).setup();
        activity = controller.get();
        // The session reports event 54000 at once; the loading screen goes a second later.
        idleFor(1000);
    }

    @Subscriber(tag = "game")
    public void onGame(HashMap<String, String> map) {
        gamePosts.add(map);
    }

    /** A command from the home side (MainActivity posts these under "main"). */
    static void mainPost(String... keyValues) {
        // keyValues must alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later
        // value.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        EventBus.getDefault().post(map, "main");
    }

    boolean posted(String tag) {
        for (HashMap<String, String> map : gamePosts) {
            if (tag.equals(map.get("tag"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike posted(), this keeps scanning to the end, so it returns the newest matching post, or
     * null when there is none.
     */
    HashMap<String, String> lastPost(String tag) {
        HashMap<String, String> found = null;
        for (HashMap<String, String> map : gamePosts) {
            if (tag.equals(map.get("tag"))) {
                found = map;
            }
        }
        return found;
    }

    boolean keyboardShown() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow reports whether the soft keyboard was last asked to show and not yet hidden;
        // no real IME is involved.
        return shadowOf(imm).isSoftInputVisible();
    }

    static void idleFor(long millis) {
        // This moves Robolectric's main-looper clock forward and runs the tasks that fall due,
        // without any real waiting; idleFor(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock a step ahead each time, until done holds or maxMillis have passed. */
    static boolean waitFor(BooleanSupplier done, long maxMillis) {
        // The limit is measured in wall-clock time, not looper time. Each round advances the
        // looper 10 ms and sleeps 10 real ms so work on other threads can finish; with 5000 ms the
        // loop runs at most about 500 rounds.
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the calling test fails instead of
                // going on half-waited.
                throw new AssertionError(e);
            }
        }
        return true;
    }

    void close() {
        // The controller needs this lifecycle order. Unregistering only afterwards means posts the
        // activity makes while it is torn down still reach gamePosts.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
    }

    /** A touchscreen event with one finger per (x, y) pair; pointer is the index of ACTION_POINTER_*. */
    static MotionEvent finger(int action, int pointer, float... xy) {
        // Integer division drops an unpaired last value: five floats give two fingers, with ids 0
        // and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // The pointer index is packed into the action bits: ACTION_POINTER_DOWN (5) with pointer 1
        // becomes 5 | (1 << 8) = 261.
        return MotionEvent.obtain(t, t, action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT), n,
                props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * A single finger, so the pointer index is always 0.
     */
    static MotionEvent finger(int action, float x, float y) {
        return finger(action, 0, x, y);
    }
}
