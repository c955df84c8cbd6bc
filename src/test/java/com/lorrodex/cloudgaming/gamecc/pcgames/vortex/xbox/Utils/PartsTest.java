/*
 * Tests several helpers on the Robolectric main looper with native graphics, so drawn pixels can
 * be read back. idleFor advances the looper clock and runs whatever is due, which lets the
 * countdown and tick tests control time without waiting. The record store tests write through
 * RmsAdapter and reopen by name to see what persisted. The tick test drives the
 * SubscribeTimeManage and TimeManage singletons, so it stops the timer first.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.SubscribeTimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.Ticks;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.TimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.displayGrade;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.getTokenEntity;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.playGameEntityResp;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.javax.RecordStore;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.javax.RmsAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** L2 record stores, L3 surface drawing, L4 countdown, L5 entity replies, L7 one-second ticks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ---- L2 RmsAdapter / RecordStore

    private static List<String> sorted(String[] names) {
        // Sorting makes the comparison independent of the order in which getAllDbNames returns the
        // names; sort(null) uses natural String order.
        List<String> list = new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }

    @Test
    public void namedStoresKeepStringsIntsAndBytesAcrossReopenUntilDeleted() {
        RmsAdapter save = new RmsAdapter("save", context);
        save.put("name", "Ann", 1);
        save.put("level", 7, 2);
        save.put("blob", new byte[]{1, 2, 3, 4}, 3);
        // Writing "name" to record 1 again replaces Ann with Bob, so the store holds three
        // records, not four.
        save.put("name", "Bob", 1);
        new RmsAdapter("other", context).put("name", "Eve", 1);

        RmsAdapter reopened = new RmsAdapter("save", context);
        assertEquals(3, reopened.getNumRecords());
        assertEquals("Bob", reopened.getString("name", 1));
        assertEquals(7, reopened.getInt("level", 2));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, reopened.getByteArray("blob", 3));
        // Reads the bytes at positions 1 and 2 of record 3, giving {2,3}.
        assertArrayEquals(new byte[]{2, 3}, reopened.getByteArray("blob", 1, 2, 3));

        assertEquals(Arrays.asList("other", "save"), sorted(RmsAdapter.getAllDbNames()));

        // Removing record 2 closes the gap: after reopening, the blob that was record 3 is read as
        // record 2.
        reopened.remove(2);
        RmsAdapter afterRemove = new RmsAdapter("save", context);
        assertEquals(2, afterRemove.getNumRecords());
        assertEquals("Bob", afterRemove.getString("name", 1));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, afterRemove.getByteArray("blob", 2));

        // deleteDB drops only the named store: "save" comes back empty on reopen, while "other"
        // still holds Eve.
        RmsAdapter.deleteDB(context, "save");
        assertEquals(Arrays.asList("other"), sorted(RmsAdapter.getAllDbNames()));
        RmsAdapter fresh = new RmsAdapter("save", context);
        assertEquals(0, fresh.getNumRecords());
        assertNull(fresh.getString("name", 1));
        assertEquals("Eve", new RmsAdapter("other", context).getString("name", 1));

        RecordStore ids = RecordStore.openRecordStore("ids", true, context);
        // An empty RecordStore hands out id 1 next, and 2 once one record is added.
        assertEquals(1, ids.getNextRecordID());
        ids.addRecord(new byte[]{1}, 0, 1, 1);
        assertEquals(2, ids.getNextRecordID());
    }

    @Test
    public void missingRecordsGiveDefaultsAndRemoveAllEmptiesTheStore() {
        RmsAdapter rms = new RmsAdapter("settings", context);
        assertNull(rms.getString("k", 1));
        // getDefaultInt falls back to the given 5 whenever the key has no record under that id,
        // even when the key is stored under another id.
        assertEquals(5, rms.getDefaultInt("k", 5, 1));
        rms.put("k", 1, 1);
        assertEquals(5, rms.getDefaultInt("k", 5, 2));
        assertNull(rms.getString("k", 2));
        rms.removeAll(context);
        assertEquals(0, rms.getNumRecords());
        // After removeAll, getInt on the missing key gives 0 rather than a default.
        assertEquals(0, rms.getInt("k", 1));
    }

    // ---- L3 SuperSurfaceView

    @Test
    public void snapshotAndFramesAreDrawnByTheListener() {
        SuperSurfaceView view = new SuperSurfaceView(context);
        view.setSuperSurfaceViewListener(canvas -> canvas.drawColor(Color.RED));
        // Laying the view out at 4x3 sets the bitmap size, and getBitmap draws through the
        // listener, so every pixel is red.
        view.layout(0, 0, 4, 3);
        Bitmap shot = view.getBitmap();
        assertEquals(4, shot.getWidth());
        assertEquals(3, shot.getHeight());
        assertEquals(Color.RED, shot.getPixel(2, 1));

        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas locked = new Canvas(frame);
        List<Object> posted = new ArrayList<>();
        // A dynamic proxy replaces the holder: lockCanvas returns a canvas over a 2x2 bitmap,
        // unlockCanvasAndPost is recorded, and every other call returns null.
        view.surfaceHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return locked;
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        posted.add(args[0]);
                    }
                    return null;
                });
        // Calling run() on this thread draws one frame through the listener and posts the same
        // canvas it locked, exactly once.
        view.new MyThread().run();
        assertEquals(Color.RED, frame.getPixel(1, 1));
        assertEquals(Arrays.asList((Object) locked), posted);
    }

    // ---- L4 CountDownTimerUtil

    @Test
    public void countdownTicksSecondsWithTheViewLockedAndUnlocksItAtTheEnd() {
        View button = new View(context);
        button.setClickable(true);
        List<Integer> ticks = new ArrayList<>();
        List<Boolean> clickableAtFinish = new ArrayList<>();
        CountDownTimerUtil timer = new CountDownTimerUtil(button, 3);
        timer.setOnCountDownTick(ticks::add);
        timer.setOnCountDownFinish(() -> clickableAtFinish.add(button.isClickable()));
        timer.startCountDown();
        // Starting locks the view at once; ticks report 3, 2 and 1 within 2.5 s while the view
        // stays locked.
        assertFalse(button.isClickable());
        idleFor(2500);
        assertEquals(Arrays.asList(3, 2, 1), ticks);
        assertFalse(button.isClickable());
        idleFor(500);
        // At 3 s the view is clickable again by the time the finish callback runs, so the callback
        // records true.
        assertEquals(Arrays.asList(true), clickableAtFinish);
    }

    @Test
    public void cancelUnlocksWithoutFinishingAndAnUnhandledViewIsLeftAlone() {
        View button = new View(context);
        button.setClickable(true);
        List<String> finished = new ArrayList<>();
        CountDownTimerUtil timer = new CountDownTimerUtil(button, 2);
        timer.setOnCountDownFinish(() -> finished.add("finish"));
        timer.startCountDown();
        idleFor(1000);
        // Cancelling after one of two seconds unlocks the view, and the finish callback never
        // runs, even after 3 s more.
        timer.cancelCountDown();
        assertTrue(button.isClickable());
        idleFor(3000);
        assertTrue(finished.isEmpty());

        CountDownTimerUtil free = new CountDownTimerUtil(button, 1);
        // With setHandleEvent(false) the timer leaves clickability alone, so a view set
        // unclickable stays that way after the countdown ends.
        free.setHandleEvent(false);
        button.setClickable(false);
        free.startCountDown();
        idleFor(2000);
        assertFalse(button.isClickable());
    }

    // ---- L5 entity JSON helpers

    @Test
    public void entityRepliesReadBackWhatTheyWereBuiltFrom() {
        Gson gson = new Gson();
        // Each builder returns JSON that Gson reads back into the matching entity with the same
        // values.
        displayGrade grade = gson.fromJson(displayGrade.getDisplayGradeJson("ok", 0, "1080P"), displayGrade.class);
        assertEquals("ok", grade.msg);
        assertEquals(0, grade.status);
        assertEquals("1080P", grade.data.level_config);

        getTokenEntity token = gson.fromJson(getTokenEntity.getTokenEntityJson("ok", 1, "tk", "2030-01-01"),
                getTokenEntity.class);
        assertEquals(1, token.status);
        assertEquals("tk", token.data.token);
        assertEquals("2030-01-01", token.data.expire_time);

        JsonObject data = new JsonObject();
        data.addProperty("sc_id", 42);
        playGameEntityResp play = gson.fromJson(playGameEntityResp.getPlayGameEntityJson(0, "ok", data),
                playGameEntityResp.class);
        assertEquals("ok", play.msg);
        assertEquals(42, play.getSc_id());
    }

    @Test
    public void missingValuesAreDroppedOrReadAsZero() throws Exception {
        JSONObject token = new JSONObject(getTokenEntity.getTokenEntityJson(null, 2, null, "e"));
        // A null msg and a null token are left out of the JSON rather than written as null.
        assertFalse(token.has("msg"));
        assertFalse(token.getJSONObject("data").has("token"));

        Gson gson = new Gson();
        // getSc_id gives 0 when data, sc_id or its value is missing, and reads the string "9" as
        // 9.
        assertEquals(0, gson.fromJson("{\"status\":1}", playGameEntityResp.class).getSc_id());
        assertEquals(0, gson.fromJson("{\"data\":{}}", playGameEntityResp.class).getSc_id());
        assertEquals(0, gson.fromJson("{\"data\":{\"sc_id\":null}}", playGameEntityResp.class).getSc_id());
        assertEquals(9, gson.fromJson("{\"data\":{\"sc_id\":\"9\"}}", playGameEntityResp.class).getSc_id());
    }

    // ---- L7 SubscribeTimeManage / TimeManage

    @Test
    public void registeredListenersTickEverySecondUntilUnregistered() {
        SubscribeTimeManage subscribe = SubscribeTimeManage.getInstance();
        // Stopping the timer first means it starts from a stopped state, whatever earlier tests
        // did.
        Ticks.stopTimer();
        List<String> calls = new ArrayList<>();
        SubscribeTimeManage.OnTimeListener a = () -> calls.add("a");
        SubscribeTimeManage.OnTimeListener b = () -> calls.add("b");
        subscribe.register(a);
        // Registering a twice keeps one entry, so each tick calls a once.
        subscribe.register(a);
        subscribe.register(b);
        // Running pending tasks without moving the clock already gives one round, a then b, so
        // registering starts the ticks at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), calls);
        idleFor(1000);
        // Each tick calls every listener once, in order (other tests' threads may move the shared
        // clock, so the number of ticks is not counted exactly).
        assertTrue(calls.size() >= 4 && calls.size() % 2 == 0);
        assertEquals(Arrays.asList("a", "b", "a", "b"), calls.subList(0, 4));

        subscribe.unregister(a);
        calls.clear();
        idleFor(1000);
        assertFalse(calls.isEmpty());
        assertFalse(calls.contains("a"));
        subscribe.unregister(b);
        idleFor(1000);
        // Once the last listener is gone, TimeManage stops running within a second and no further
        // calls follow.
        assertFalse(TimeManage.getInstance().isRuning());
        calls.clear();
        idleFor(3000);
        assertTrue(calls.isEmpty());

        subscribe.register(a);
        // Registering again starts TimeManage immediately, before the looper runs, and the first
        // round follows on the next idle.
        assertTrue(TimeManage.getInstance().isRuning());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a"), calls);
        subscribe.unregister(a);
        idleFor(1000);
        assertFalse(TimeManage.getInstance().isRuning());
    }
}
