/*
 * Robolectric tests of PlayGameActivity on a landscape 640x360dp mdpi screen. Each test resets the
 * shared statics, opens a GameScreen and plays the outside world: it calls the listener held by
 * WhaleCloud, posts commands under "main", clicks views and dialog buttons, and sends keys and
 * motion events. It then checks views, toasts, dialogs and Config, and reads what the WhaleCloud
 * singleton recorded (sessionCalls, handledKeys, genericMotionEvents, muted). tearDown closes any
 * open screen so the next test starts with no activity or subscriber left over.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The game screen's session, engine callbacks, menu, dialogs, home commands and window helpers (G1, G2, G9, G12-G14, G16-G19). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameScreenTest {
    /**
     * Each test that opens a screen assigns this field; navigationBarHelpers never does, so it
     * stays null there.
     */
    private GameScreen screen;

    @Before
    public void setUp() throws Exception {
        // This has to run before any screen opens, because the screen reads these statics in
        // onCreate.
        GameScreen.resetStatics();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private JyGameStatusListener engine() {
        // Returns whatever listener WhaleCloud holds when called, so it is only meaningful after
        // GameScreen.open(); calling its methods acts as the engine reporting to the screen.
        return WhaleCloud.getInstance().getListener();
    }

    private String string(int id) {
        return screen.activity.getString(id);
    }

    private <T extends View> T view(int id) {
        return screen.activity.findViewById(id);
    }

    private void qos(String rtt) {
        Map<String, String> sample = new HashMap<>();
        sample.put("Rtt", rtt);
        engine().onGameQos(sample);
    }

    /**
     * gameInfoSkipsFirstTenSamples expects a bandwidth average of 100 from samples of "100.9", so
     * the fractional part does not reach Config.EstimateBandwidth_Average.
     */
    private static Map<String, String> stats(String fps) {
        Map<String, String> sample = new HashMap<>();
        sample.put("sc_id", "s9");
        sample.put("DecodeMs", "5");
        sample.put("FrameRateOutput", fps);
        sample.put("Rtt", "40");
        sample.put("ESBW_kBps", "100.9");
        sample.put("RBW_kBps", "80.5");
        sample.put("packetsLost", "1");
        sample.put("packetsReceived", "99");
        return sample;
    }

    private void key(int keyCode) {
        // A full press is a down and an up event, which is why keysAndNonFingerMotionGoToEngine
        // expects two handled keys from one call.
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Dialog buttons may hand their work to the main looper; idling for 0 runs what is already
        // due before the test asserts.
        GameScreen.idleFor(0);
    }


    // G1 rule: without GameData the screen closes before anything starts.
    @Test
    public void emptyGameDataClosesScreen() {
        screen = new GameScreen(new Intent().putExtra("GameData", ""));
        assertTrue(screen.activity.isFinishing());
        // An empty sessionCalls shows that no engine session call was made before the screen
        // closed.
        assertTrue(WhaleCloud.getInstance().sessionCalls.isEmpty());
        assertFalse(ActivityCollector.activities.contains(screen.activity));
    }

    // G2: event 54000 ends loading and arms the idle timer; events and feedback show toasts, cursor and keyboard.
    @Test
    public void engineEventsEndLoadingAndGiveFeedback() throws Exception {
        screen = GameScreen.open();
        // These hold only because the constructor already idled 1000 ms past the loading screen.
        assertEquals(View.GONE, view(R.id.loadingCL).getVisibility());
        assertEquals(100, ((ProgressBar) view(R.id.progressbar1)).getProgress());
        assertTrue(ShadowToast.showedToast(string(R.string.game_tip)));
        assertNotNull(screen.activity.keyEventTimer);

        engine().onEvent(54101, "");
        assertEquals(string(R.string.Modified_successfully), ShadowToast.getTextOfLatestToast());
        // Clearing toasts here makes the zero count below refer only to the next event.
        ShadowToast.reset();
        // The same code shows no toast when its message contains "NoSuchKey", and the failure
        // toast otherwise.
        engine().onEvent(30002, "NoSuchKey: save");
        assertEquals(0, ShadowToast.shownToastCount());
        engine().onEvent(30002, "timeout");
        assertEquals(string(R.string.Archive_acquisition_failed), ShadowToast.getTextOfLatestToast());

        JyFeedBackEvent cursor = new JyFeedBackEvent();
        cursor.eventID = 6;
        // The relative path assumes the tests run with the module directory as the working
        // directory.
        cursor.cursorIcon = Files.readAllBytes(Paths.get("src/main/res/mipmap-xxhdpi/back.png"));
        engine().onGameFeedBack(cursor);
        assertTrue(view(R.id.imageCursor).getBackground() instanceof BitmapDrawable);

        JyFeedBackEvent keyboard = new JyFeedBackEvent();
        keyboard.eventID = 8;
        engine().onGameFeedBack(keyboard);
        // The keyboard is shown only after the main looper runs, so the check needs this idle
        // first.
        GameScreen.idleFor(0);
        assertTrue(screen.keyboardShown());
    }

    // G2 rule: ping bands, 61 green, 62 and 130 orange, 131 red; debug builds also fill the overlay.
    @Test
    public void qosPingBandsAndDebugOverlay() {
        NetHander.isDebug = true;
        screen = GameScreen.open();
        TextView wifi = view(R.id.wifi);
        // Each pair holds an Rtt sent to the screen and the mipmap it should show. The loop ends
        // on 131, so the debug overlay is checked against the last sample.
        int[][] bands = {{61, R.mipmap.wifi_1}, {62, R.mipmap.wifi_2}, {130, R.mipmap.wifi_2}, {131, R.mipmap.wifi_3}};
        for (int[] band : bands) {
            qos(String.valueOf(band[0]));
            assertEquals(band[0] + "ms", wifi.getText().toString());
            // The shadow remembers which resource id the drawable was created from, which tells
            // the three wifi mipmaps apart.
            assertEquals(band[1], shadowOf(wifi.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, view(R.id.qosLayout).getVisibility());
        assertTrue(((TextView) view(R.id.qosTextView)).getText().toString().contains("131ms"));
    }

    // G2 rule: the first 10 statistics samples are skipped, later ones are averaged.
    @Test
    public void gameInfoSkipsFirstTenSamples() {
        screen = GameScreen.open();
        // Ten samples leave ConversationID unset; the eleventh is the first the screen takes in.
        for (int i = 0; i < 10; i++) {
            engine().onGameQos(stats("30"));
        }
        assertEquals("", Config.ConversationID);
        engine().onGameQos(stats("30"));
        assertEquals("s9", Config.ConversationID);
        assertEquals(30f, Config.FPS_Average, 0.01f);
        engine().onGameQos(stats("60"));
        // The average covers only the counted samples: (30 + 60) / 2 = 45, with the first ten left
        // out.
        assertEquals(45f, Config.FPS_Average, 0.01f);
        assertEquals(100f, Config.EstimateBandwidth_Average, 0.01f);
        assertEquals(99L, Config.packetsReceived);
    }

    // G2 error path: a stop or an error ends the session with the exit bookkeeping.
    @Test
    public void engineStopOrErrorClosesGame() {
        screen = GameScreen.open();
        engine().onGameStop();
        assertTrue(screen.activity.isFinishing());
        assertTrue(screen.posted("ExitGame"));
        assertFalse(ActivityCollector.activities.contains(screen.activity));
        // The first screen is closed before the second opens so its EventBus subscription ends and
        // posted() reads the new screen's posts only.
        screen.close();

        screen = GameScreen.open();
        engine().onError(43002, "gs lost");
        // The error code is stored as its decimal string.
        assertEquals("43002", Config.AbnormalGameExitReason);
        assertTrue(Config.is_abnomal);
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        assertTrue(screen.posted("ExitGame"));
        // After onGameStop the finish is checked at once, but after onError only once due
        // main-looper tasks have run.
        GameScreen.idleFor(0);
        assertTrue(screen.activity.isFinishing());
    }

    /** Opens the settings panel as a player does, from its button on the game screen. */
    private void openSettings() {
        view(R.id.menu_set).performClick();
        GameScreen.idleFor(0);
    }

    // G9 and its rule: the settings panel returns to the app, except while playing together.
    @Test
    public void menuReturnsHomeUnlessPlayingTogether() {
        screen = GameScreen.open();
        assertFalse(WhaleCloud.getInstance().muted);
        openSettings();
        assertTrue(view(R.id.tv_return_app).isShown());
        view(R.id.tv_return_app).performClick();
        Intent home = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The intent is checked for REORDER_TO_FRONT, so an existing MainActivity is brought
        // forward rather than a new one stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Returning home leaves the engine unmuted, as it was before the panel opened.
        assertFalse(WhaleCloud.getInstance().muted);
        assertTrue(screen.posted("returnApp"));

        // Clearing the posts keeps the earlier returnApp post from satisfying the check after the
        // co-play case.
        screen.gamePosts.clear();
        // A non-empty TUserId puts the screen into playing together, which is what blocks the
        // return below.
        GameScreen.mainPost("tag", "GameFigheart", "TUserId", "u2", "IsHost", "1", "TName", "Ann", "Name", "Me", "contentText", "");
        openSettings();
        view(R.id.tv_return_app).performClick();
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        assertFalse(screen.posted("returnApp"));
        assertEquals(string(R.string.Online_mode), ShadowToast.getTextOfLatestToast());
    }

    // G9: the settings panel's exit entry asks first; its text-input switch opens the keyboard.
    @Test
    public void menuExitAsksThenClosesAndKeyboardOpens() {
        screen = GameScreen.open();
        openSettings();
        view(R.id.img_text_input).performClick();
        assertTrue(screen.keyboardShown());

        view(R.id.tv_close_game).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping exit only shows the dialog; stopGame is sent only once the sure button is
        // clicked.
        assertFalse(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        click(dialog, R.id.bt_alert_sure);
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        assertTrue(screen.activity.isFinishing());
    }

    // G12: idle input first warns, then closes the game.
    @Test
    public void idleWarnsThenCloses() {
        Config.is_Playing = true;
        // The idle limits are cut to 1 and 2 so both stages fit within the 5000 ms bound passed
        // below.
        Config.time_out_prealarm = 1;
        Config.time_out_max_second = 2;
        screen = GameScreen.open();
        assertTrue(Looper2.idleUntil(() -> screen.activity.isFinishing() && screen.posted("ExitGame"), 5000));
        assertTrue(ShadowToast.showedToast(string(R.string.because)));
    }

    // G13: back opens the exit dialog: cancel keeps playing, return goes home, exit closes.
    @Test
    public void backKeyOffersCancelReturnAndExit() {
        screen = GameScreen.open();
        View decor = screen.activity.getWindow().getDecorView();
        key(KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.Exit_the_game), ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString());
        // Clearing the system UI flags first means the assertion after closing proves the dialog
        // hid the navigation bar again.
        decor.setSystemUiVisibility(0);
        click(dialog, R.id.img_alert_close);
        assertFalse(dialog.isShowing());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertFalse(screen.activity.isFinishing());

        key(KeyEvent.KEYCODE_BACK);
        // The return button starts MainActivity but leaves the game screen running.
        click(ShadowDialog.getLatestDialog(), R.id.bt_alert_return);
        assertEquals(MainActivity.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.activity.isFinishing());

        key(KeyEvent.KEYCODE_BACK);
        click(ShadowDialog.getLatestDialog(), R.id.bt_alert_sure);
        assertTrue(screen.posted("ExitGame"));
        assertTrue(screen.activity.isFinishing());
        // The back key itself never reaches the engine.
        for (WhaleCloud.HandledKey handled : WhaleCloud.getInstance().handledKeys) {
            assertFalse(handled.isDown && handled.keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    // G14: the online help button shows the help image; closing it hides the system bars again.
    @Test
    public void onlineHelpShowsHelpImage() {
        // An absolute path to a png in the source tree lets the help image load from local disk.
        NetHander.helpImage = Paths.get("src/main/res/mipmap-xxhdpi/set_item.png").toAbsolutePath().toString();
        screen = GameScreen.open();
        view(R.id.bt_online_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.img_help);
        // The drawable is set some time after the click, so the test polls with waitFor instead of
        // checking at once.
        assertTrue(GameScreen.waitFor(() -> image.getDrawable() != null, 5000));
        View decor = screen.activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        click(dialog, R.id.img_help_close);
        assertFalse(dialog.isShowing());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    // G16: home-side commands: balance refresh, co-play status, closing the recharge panel, closing the game.
    @Test
    public void homeCommandsReachGameScreen() {
        screen = GameScreen.open();
        // The count is set before the post; userDataRefresh should copy NetHander.userDiamondsNum
        // into the view.
        NetHander.userDiamondsNum = "42";
        GameScreen.mainPost("tag", "userDataRefresh");
        assertEquals("42", ((TextView) view(R.id.tv_diamond_num)).getText().toString());

        GameScreen.mainPost("tag", "GameFigheart", "TUserId", "u2", "IsHost", "1", "TName", "Ann", "Name", "Me");
        // With no contentText, the chat list stays empty even though the chat button appears.
        assertEquals(0, ((RecyclerView) view(R.id.re_chat_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.bt_online_status).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bt_chat).getVisibility());
        assertEquals(string(R.string.online), ((TextView) view(R.id.bt_online_status)).getText().toString());
        // An empty TUserId switches the status to disconnected and shows the other-player tip.
        GameScreen.mainPost("tag", "GameFigheart", "TUserId", "", "IsHost", "1", "TName", "Ann", "Name", "Me", "contentText", "");
        assertEquals(string(R.string.disconnected), ((TextView) view(R.id.bt_online_status)).getText().toString());
        assertEquals(string(R.string.the_other_player), ((TextView) view(R.id.tv_online_tip)).getText().toString());

        // Forcing the panel visible first makes the GONE check prove the closeDialog command hid
        // it.
        view(R.id.con_diamonds).setVisibility(View.VISIBLE);
        GameScreen.mainPost("tag", "closeDialog");
        assertEquals(View.GONE, view(R.id.con_diamonds).getVisibility());

        GameScreen.mainPost("tag", "closeGame");
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        GameScreen.idleFor(0);
        assertTrue(screen.activity.isFinishing());
    }

    // G17: keys go to the engine, and so do generic motion and touches that are not fingers.
    @Test
    public void keysAndNonFingerMotionGoToEngine() {
        screen = GameScreen.open();
        // Any key press resets the idle counter to 0, which restarts the time until the idle
        // warning.
        Config.keyEvent_time = 30;
        key(KeyEvent.KEYCODE_W);
        assertEquals(0, Config.keyEvent_time);
        WhaleCloud engine = WhaleCloud.getInstance();
        assertEquals(2, engine.handledKeys.size());
        assertEquals(KeyEvent.KEYCODE_W, engine.handledKeys.get(0).keyCode);
        assertTrue(engine.handledKeys.get(0).isDown);
        assertFalse(engine.handledKeys.get(1).isDown);

        long t = SystemClock.uptimeMillis();
        MotionEvent stick = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0.5f, 0.5f, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        screen.activity.dispatchGenericMotionEvent(stick);
        assertEquals(1, engine.genericMotionEvents.size());

        MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
        mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 300;
        at.y = 200;
        // A mouse-tool touch is passed to the engine as generic motion, so the count rises to 2;
        // the finger touch after it leaves the count unchanged.
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{mouse}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_MOUSE, 0));
        assertEquals(2, engine.genericMotionEvents.size());
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_DOWN, 300, 200));
        assertEquals(2, engine.genericMotionEvents.size());
    }

    // G18: the navigation bar height comes from the platform; hardware keys mean no bar.
    @Test
    public void navigationBarHelpers() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The expected height is read from the platform's own navigation_bar_height dimension.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertEquals(context.getResources().getDimensionPixelSize(id), PlayGameActivity.getNavigationBarHeight(context));
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertEquals(0, PlayGameActivity.getNavigationBarHeight(context));
        // "0" for this property reports a navigation bar, and "1" reports hardware keys and no
        // bar.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(PlayGameActivity.hasNavigationBar(context));
        assertTrue(PlayGameActivity.isNavigationBarShowing(context));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(PlayGameActivity.hasNavigationBar(context));
        assertFalse(PlayGameActivity.isNavigationBarShowing(context));
    }

    // G19: turning the device puts the video and cursor layers back to the startup size.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h600dp-land-mdpi")
    public void rotationReappliesLayoutSize() {
        screen = GameScreen.open();
        View video = view(R.id.video_render);
        FrameLayout cursorLayer = view(R.id.NetworkCursor);
        // At mdpi one dp is one pixel, so the 800dp width of this configuration is 800 px.
        assertEquals(800, video.getLayoutParams().width);
        view(R.id.proportion1).performClick();
        GameScreen.idleFor(0);
        // The proportion1 button moves the width away from the startup 800, so the rotation check
        // below can show the size being put back.
        assertEquals(1066, video.getLayoutParams().width);

        // "+port" changes only the orientation and keeps the other qualifiers of this test.
        RuntimeEnvironment.setQualifiers("+port");
        Configuration portrait = screen.activity.getResources().getConfiguration();
        screen.controller.configurationChange(portrait);
        GameScreen.idleFor(0);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, screen.activity.orientation_now);
        // After rotating, the layers take back the startup 800x600 rather than the size set by
        // proportion1.
        assertEquals(800, video.getLayoutParams().width);
        assertEquals(600, video.getLayoutParams().height);
        assertEquals(800, cursorLayer.getLayoutParams().width);
    }
}
