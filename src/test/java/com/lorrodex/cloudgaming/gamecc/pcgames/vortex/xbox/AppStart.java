/*
 * Robolectric test that runs the app from end to end. Before each test, BackendServer and
 * JyApiServer are started and static app state is reset. play then replays the recorded calls into
 * MainActivity through the messenger, and after each call settle waits for quiet and prints what
 * changed. When a call makes MainActivity start PlayGameActivity, play builds that activity and
 * returns it, so start can check it and take a screenshot. The counters in seen and the summary in
 * sdkState persist across settle calls, so every item is printed only once.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.bs.OnApiRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.BinaryMessenger;
import stubserver.BackendServer;
import stubserver.JyApiServer;

/**
 * The start: runs both stand-in servers, opens MainActivity and plays the Dart side from a session
 * file (-Dsession=PATH, default stubs/flutter/session.json): a JSON list of {"method","args"}
 * (entries without a method are notes).
 * In string args "${backend}" and "${jyapi}" become the stand-ins' urls, and "${sc_id}" a new
 * session from the business server (as the Dart side's server would get it). It prints each call,
 * its result, every invokeMethod and what the servers and the cloud-game SDK stand-in received;
 * when the app starts PlayGameActivity it opens it (the host's part) and writes
 * target/game-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String DEFAULT_SESSION = "stubs/flutter/session.json";
    /**
     * Toast text the second test expects when a game is requested before the user is set up.
     */
    static final String INIT_FAILED = "游戏初始化失败，请稍后再试";

    BackendServer backend;
    JyApiServer jyapi;
    /**
     * Messenger that sends calls as the Dart side would; taken from BinaryMessenger.last() right
     * after MainActivity is built.
     */
    BinaryMessenger dart;
    PrintStream out;
    /**
     * GameId of the call being replayed, or empty when it has none; newScId requests its session
     * for this game.
     */
    String gameId = "";
    /**
     * Last printed SDK summary, so settle prints the summary only when it differs.
     */
    String sdkState;

    @Before
    public void startServers() throws Exception {
        Properties config = new Properties();
        // A relative path, so the test must run from the module directory. The SignKey read here
        // is handed to JyApiServer.
        try (FileInputStream in = new FileInputStream("src/main/assets/app_config.properties")) {
            config.load(in);
        }
        backend = BackendServer.start();
        jyapi = JyApiServer.start(config.getProperty("SignKey"));
        // A fresh process: nothing initialised yet.
        Config.s_isInitSucc = false;
        CocosMethods.userId = "";
        WhaleCloud.getInstance().reset();
    }

    @After
    public void stopServers() {
        backend.stop();
        jyapi.stop();
    }

    @Test
    public void start() throws Exception {
        String session = System.getProperty("session", DEFAULT_SESSION);
        PlayGameActivity game = play(session, System.out);
        if (game != null) {
            // The game screen must still be open and showing its loading image, and the SDK must
            // have received a session start.
            assertFalse(game.isFinishing());
            assertNotNull(((ImageView) game.findViewById(R.id.loading)).getDrawable());
            assertTrue(WhaleCloud.getInstance().sessionCalls.contains("start"));
            File png = screenshot(game.getWindow().getDecorView(), new File("target/game-screen.png"));
            out.println("game screen: " + png);
        } else {
            // Only a custom session may stop before the game screen; the default one has to reach
            // it.
            assertFalse("the default session reaches the game screen", session.equals(DEFAULT_SESSION));
        }
    }

    @Test
    public void playgameBeforeInitUser() throws Exception {
        // Skipped when a session file is given, so a custom run replays only that file.
        assumeTrue(System.getProperty("session") == null);
        // Output is discarded; what counts is that no game screen opened, the failure toast
        // appeared, and PlayGame/GetJyToken was still requested.
        assertNull(play("stubs/flutter/session-no-user.json", new PrintStream(OutputStream.nullOutputStream())));
        assertEquals(INIT_FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received().stream().anyMatch(r -> r.route.equals("PlayGame/GetJyToken")));
    }

    /** Plays the session; returns the game screen when the app opened it. */
    PlayGameActivity play(String file, PrintStream printTo) throws Exception {
        out = printTo;
        out.println("session " + file + "\nbackend stand-in " + backend.url() + ", jyapi stand-in " + jyapi.url());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Before any call, MainActivity is both the base and the top of the task.
        runningTask(MainActivity.class);
        dart = BinaryMessenger.last();
        // Counts already printed, in order: invocations, backend requests, jyapi requests, toasts.
        int[] seen = new int[4];
        sdkState = "";
        // Prints whatever the app did on start-up, before the first replayed call.
        settle(seen);
        ActivityController<PlayGameActivity> game = null;
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject call = element.getAsJsonObject();
            // Entries without a method are skipped, so gameId keeps the previous call's value
            // until the next real call.
            if (!call.has("method")) {
                continue;
            }
            // A call without args sends an empty map, never null.
            JsonObject args = call.has("args") ? call.getAsJsonObject("args") : new JsonObject();
            // Set before toJava runs, so a ${sc_id} in the same args gets a session for this
            // call's game.
            gameId = args.has("GameId") ? args.get("GameId").getAsString() : "";
            Object javaArgs = toJava(args);
            out.println("> " + call.get("method").getAsString() + " " + javaArgs);
            // Every call goes to the samples.flutter.dev/battery channel, whatever the method; the
            // result is printed as returned.
            out.println("  result: " + dart.call("samples.flutter.dev/battery", call.get("method").getAsString(), javaArgs));
            settle(seen);
            // getNextStartedActivity removes the intent it returns, so each start is seen only
            // once. Starts of other activities are dropped.
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(PlayGameActivity.class.getName())) {
                // The host's part: the landscape screen comes to the front over the home screen.
                out.println("  (host) opening " + next.getComponent().getShortClassName() + " " + next.getExtras());
                // The qualifier is set before the activity is built, so PlayGameActivity is
                // created with the landscape configuration.
                RuntimeEnvironment.setQualifiers("+land");
                // Pause, build the new screen, then stop: the lifecycle order Android uses when
                // one activity covers another.
                main.pause();
                game = Robolectric.buildActivity(PlayGameActivity.class, next).setup();
                main.stop();
                runningTask(PlayGameActivity.class);
                ImageView loading = game.get().findViewById(R.id.loading);
                // Waits up to 10000 ms for the loading image, then settles to print what that
                // triggered.
                Looper2.idleUntil(() -> loading.getDrawable() != null, 10000);
                settle(seen);
            }
        }
        return game == null ? null : game.get();
    }

    /** Idles the main looper until nothing new happened for a while; prints what happened. */
    void settle(int[] seen) {
        // One-element arrays, so the lambda can update them.
        long[] quietSince = {System.currentTimeMillis()};
        // -1 so the first check always records the current count and starts the quiet timer.
        int[] count = {-1};
        Looper2.idleUntil(() -> {
            // Sum of all three logs; any new entry restarts the quiet timer. For example, entries
            // at 0 ms and 500 ms with none after end the wait just past 1200 ms.
            int now = backend.received().size() + jyapi.received().size() + dart.invocations().size();
            if (now != count[0]) {
                count[0] = now;
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 700;
        }, 20000);
        seen[0] = print("  invokeMethod ", dart.invocations(), seen[0]);
        seen[1] = print("  backend got ", backend.received(), seen[1]);
        seen[2] = print("  jyapi got ", jyapi.received(), seen[2]);
        // Only the newest toast text is printed, so several toasts within one settle appear as a
        // single line.
        if (ShadowToast.shownToastCount() > seen[3]) {
            seen[3] = ShadowToast.shownToastCount();
            out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        WhaleCloud sdk = WhaleCloud.getInstance();
        // One-line summary of every SDK field the test watches, compared as text with the previous
        // summary.
        String now = "loaded=" + sdk.loaded + " token=" + sdk.clientToken + " businessUrl=" + sdk.businessUrl
                + " muted=" + sdk.muted + " session calls=" + sdk.sessionCalls + " gameData=" + sdk.gameData + " serviceLevel=" + sdk.serviceLevel + " gameRect="
                + (sdk.gameRect == null ? null : Arrays.toString(sdk.gameRect));
        if (!now.equals(sdkState)) {
            out.println("  cloud-game SDK got " + now);
            sdkState = now;
        }
    }

    /**
     * from is the number already printed. The new size is returned so the caller can store it back
     * in seen.
     */
    int print(String prefix, List<?> items, int from) {
        for (int i = from; i < items.size(); i++) {
            out.println(prefix + items.get(i));
        }
        return items.size();
    }

    /** Dart values as Flutter's codec delivers them: Integer where it fits, Map, List, String. */
    Object toJava(JsonElement value) throws Exception {
        if (value.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                // Keys are copied unchanged; only values go through placeholder replacement.
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (value.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        if (value.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            // Whole numbers within int range become Integer; everything else becomes Double. For
            // example, 2 gives 2, 3.0 has scale 1 and gives 3.0, 1e3 has scale -3 and gives 1000,
            // and -2147483648 gives a Double because its absolute value exceeds Integer.MAX_VALUE.
            return number.scale() <= 0 && number.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0
                    ? (Object) number.intValue() : (Object) number.doubleValue();
        }
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        String text = primitive.getAsString().replace("${backend}", backend.url()).replace("${jyapi}", jyapi.url());
        // newScId runs only when the placeholder is present, since it makes a request. Every
        // ${sc_id} in one string gets the same session.
        return text.contains("${sc_id}") ? text.replace("${sc_id}", newScId()) : text;
    }

    /** A new session for gameId from the business server stand-in, signed as the app signs. */
    String newScId() throws Exception {
        GamePara para = new GamePara();
        para.game_key = gameId;
        para.display_grade = 2;
        CompletableFuture<String> reply = new CompletableFuture<>();
        OpenApiRequest.playGame(RuntimeEnvironment.getApplication(), para, new OnApiRequestListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                reply.complete(response);
            }

            @Override
            public void onFailure(Exception e) {
                reply.completeExceptionally(e);
            }
        });
        // Blocks up to 10 seconds for the reply. A reported failure surfaces from get as an
        // ExecutionException, and no reply as a TimeoutException.
        JsonObject answer = JsonParser.parseString(reply.get(10, TimeUnit.SECONDS)).getAsJsonObject();
        // Requires status 0, and uses the whole reply as the failure message.
        assertEquals(answer.toString(), 0, answer.get("status").getAsInt());
        return answer.getAsJsonObject("data").get("sc_id").getAsString();
    }

    /** What Android tracks itself: the app's task, MainActivity at its base. */
    static void runningTask(Class<?> top) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = new ComponentName(app, top);
        // Replaces the task list with this single task, so anything reading running tasks sees the
        // app with top in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static File screenshot(View view, File file) throws Exception {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ when it is missing. Quality 100 has no effect on PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return file;
    }
}
