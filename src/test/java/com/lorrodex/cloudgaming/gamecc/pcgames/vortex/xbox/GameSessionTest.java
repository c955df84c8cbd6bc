/*
 * Drives the game screen through GameScreen against a local BackendServer and checks what the
 * screen shows and what reaches the engine singleton, the backend and the home side. Each test's
 * setUp resets statics first, then sets the server address, user u1001 and game g1001; this comes
 * before any screen opens because the screen reads these values when it starts. A test that needs
 * other values overrides them before its own open. Play-time reports are triggered by feeding a
 * QoS sample to the engine's listener. Time passes only by idling the main looper, so the
 * once-a-minute limit and the countdown run on the looper's clock, not on real time.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.GameBuyDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.TipsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

/** The game screen against the stand-in backend: start (G1), play time (G3), recharge (G11), exit (G15). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameSessionTest {
    /**
     * A fresh server per test, so each test's request log starts empty and GameScreen.requests
     * counts only that test's calls.
     */
    private BackendServer server;
    private GameScreen screen;

    @Before
    public void setUp() throws Exception {
        // Statics are reset before anything below is set, so values left by an earlier test cannot
        // leak in and setUp's own values are not wiped.
        GameScreen.resetStatics();
        server = BackendServer.start();
        // Must come before any open, because the screen takes its backend address from here.
        GameScreen.useServer(server.url());
        CocosMethods.userId = "u1001";
        Config.gamePara.my_GameId = "g1001";
    }

    @After
    public void tearDown() {
        // A test can fail before it opens a screen, so the null check keeps tearDown from throwing
        // over that failure; the server is stopped in either case.
        if (screen != null) {
            screen.close();
        }
        server.stop();
    }

    /**
     * Generic so callers get the view type they assign to without a cast; a wrong type only fails
     * at that assignment.
     */
    private <T extends View> T view(int id) {
        return screen.activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** One QoS sample, which is when the screen reports play time. */
    private void qos() {
        // A single Rtt entry is enough to make onGameQos fire; the tests only read its side
        // effect, the play-time report.
        Map<String, String> sample = new HashMap<>();
        sample.put("Rtt", "40");
        WhaleCloud.getInstance().getListener().onGameQos(sample);
    }

    private Drawable loadingImage() {
        return ((ImageView) view(R.id.loading)).getDrawable();
    }

    // G1: the session starts in the mode asked for, in the chosen language, with the game's loading image and progress and its input settings.
    @Test
    public void startsSessionWithLoadingImageAndSettings() {
        // Set before the screen opens, so the activity starts in English and the English
        // setting-button image is the one created.
        Config.languageToLoad = "en";
        // The reconnect mode must reach the engine as a single reconPlayGame call, with the
        // server's session data passed along as gameData.
        screen = new GameScreen(GameScreen.intent().putExtra("start_game_mode", JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT));
        assertEquals(Arrays.asList("reconPlayGame"), WhaleCloud.getInstance().sessionCalls);
        assertEquals("{\"sc_id\":7}", WhaleCloud.getInstance().gameData);
        assertEquals("en", screen.activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(R.mipmap.btn_menu_setting_e, shadowOf(((ImageView) view(R.id.menu_setting)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.activity.getString(R.string.Please_start), text(R.id.tv_please_start));

        ViewGroup keys = view(R.id.NetworkKeyboard);
        // Seven keys is what the server lays out for g1001; waiting on both the keys and the image
        // keeps the asserts below from running before either reply is handled.
        assertTrue(GameScreen.waitFor(() -> keys.getChildCount() == 7 && loadingImage() != null, 5000));
        assertSame(screen.activity.handleView, ((ViewGroup) view(R.id.MNKeyboard)).getChildAt(0));
        assertEquals(View.GONE, keys.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.imageCursor).getVisibility());
        // In mode 1 the gamepad view sits in MNKeyboard and the key panel is hidden; the
        // keyboard-only game in the next test gives 2.
        assertEquals(1, screen.activity.Ismode);
        assertEquals("g1001", GameScreen.requests(server, "PlayGame/GetGameSetting").get(0).form.get("GameId"));

        // Exactly one fetch of this game's loading image so far, named after the game id.
        assertEquals(1, GameScreen.requests(server, "img/loading_g1001.png").size());
        // The progress runs to 100 over the game's load time, then hides the loading screen with a tip.
        assertTrue(GameScreen.waitFor(() -> ShadowToast.showedToast(screen.activity.getString(R.string.Tip_If)), 15000));
        assertEquals("100", text(R.id.fadenum));

        // The next game in the same process loads its loading image too.
        screen.close();
        // A second screen in the same process must fetch and set its own loading image rather than
        // keep an empty one.
        screen = GameScreen.open();
        assertTrue(GameScreen.waitFor(() -> loadingImage() != null, 5000));
    }

    // G1 rule: a keyboard-only game opens on its keys, and its guide shows until the player ticks it off.
    @Test
    public void keyboardGameShowsGuideUntilConfirmed() {
        // g2002 is set before open, so the settings fetched are those of the keyboard-only game.
        Config.gamePara.my_GameId = "g2002";
        screen = GameScreen.open();
        assertTrue(GameScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog, 5000));
        assertEquals(2, screen.activity.Ismode);
        assertEquals(View.VISIBLE, view(R.id.NetworkKeyboard).getVisibility());
        assertEquals(View.GONE, view(R.id.MNKeyboard).getVisibility());
        // The gamepad's handle button is disabled while the game is keyboard-only.
        assertFalse(view(R.id.handle1).isEnabled());
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide closes only after both clicks, and the choice is saved as IsGuide = 1 in the
        // app config, which the second open reads.
        guide.findViewById(R.id.msgIv).performClick();
        guide.findViewById(R.id.topC).performClick();
        assertFalse(guide.isShowing());
        assertEquals("1", AppConfigFileImpl.getStringParams(screen.activity, "IsGuide"));
        screen.close();

        // Clears Robolectric's dialog record, so the null check below sees only dialogs from the
        // second screen.
        ShadowDialog.reset();
        screen = GameScreen.open();
        ViewGroup keys = view(R.id.NetworkKeyboard);
        // Waiting for the keys to be laid out gives the guide its chance to appear, so the null
        // check that follows is meaningful.
        assertTrue(GameScreen.waitFor(() -> keys.getChildCount() == 3, 5000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // G3 and its countdown-text rule: play time is reported at most once a minute; when it runs low
    // the balance, tips and a countdown show, and the game closes when the countdown ends.
    @Test
    public void lowPlayTimeCountsDownThenCloses() {
        // u2002 starts with 4 diamonds (see the refusal test), so one report leaves 3 minutes,
        // which is the low-time case.
        CocosMethods.userId = "u2002";
        screen = GameScreen.open();
        qos();
        assertTrue(Looper2.idleUntil(() -> view(R.id.con_diamonds).getVisibility() == View.VISIBLE, 5000));
        BackendServer.Received report = GameScreen.requests(server, "PlayGame/UpdatePlayTime").get(0);
        assertEquals("g1001", report.form.get("GameId"));
        assertEquals("7", report.form.get("ScId"));
        assertEquals("3", text(R.id.tv_diamond_num));
        assertTrue(ShadowToast.showedToast("Only 3 minutes of play left"));
        // The countdown shows minutes:seconds from 3:0 down; other replies (the loading progress)
        // may move the looper's clock a few seconds before it is read.
        String[] shown = text(R.id.tv_count_down).split(":");
        // Turns "m:s" into seconds; for example "2:58" gives 178, inside the 171 to 180 window the
        // next line allows.
        long left = Long.parseLong(shown[0]) * 60 + Long.parseLong(shown[1]);
        assertTrue(left > 170 && left <= 180);
        // A second sample right away falls inside the same minute, so it must not send another
        // report; the count of 1 below checks that.
        qos();
        // Idles until 65 s remain: with 178 left that is 113 s, after which the text reads "1:5",
        // with the seconds not zero-padded.
        GameScreen.idleFor((left - 65) * 1000);
        assertEquals("1:5", text(R.id.tv_count_down));
        assertEquals(1, GameScreen.requests(server, "PlayGame/UpdatePlayTime").size());

        // 66 s more takes the countdown past zero; closing then stops the engine session, posts
        // ExitGame home and finishes the activity.
        GameScreen.idleFor(66000);
        assertTrue(Looper2.idleUntil(() -> WhaleCloud.getInstance().sessionCalls.contains("stopGame")
                && screen.posted("ExitGame") && screen.activity.isFinishing(), 5000));
    }

    // G3 error path: a refused report shows the server's reason and stops further reports.
    @Test
    public void refusedPlayTimeShowsReasonAndStopsReporting() {
        CocosMethods.userId = "u2002";
        // Four other sessions spend u2002's 4 diamonds, so this session's first minute is refused.
        for (int i = 0; i < 4; i++) {
            Config.gamePara.sc_id = "other" + i;
            new NetHander().updatePlayTime("g1001", null);
        }
        assertTrue(GameScreen.waitFor(() -> GameScreen.requests(server, "PlayGame/UpdatePlayTime").size() == 4, 5000));
        // Back to the session id the screen uses, so its report is the fifth and the server
        // refuses it.
        Config.gamePara.sc_id = "7";
        screen = GameScreen.open();
        qos();
        assertTrue(GameScreen.waitFor(() -> Config.is_CloseIng, 5000));
        assertTrue(ShadowToast.showedToast("Not enough diamonds: the game ends"));
        // Even past the once-a-minute limit no report goes out any more.
        screen.activity.last_Time = 0;
        qos();
        assertFalse(GameScreen.waitFor(() -> GameScreen.requests(server, "PlayGame/UpdatePlayTime").size() > 5, 500));
    }

    // G11: the recharge dialog lists the game's quick-pay items, orders the chosen one and hands the payment home.
    @Test
    public void rechargeOrdersChosenItemAndHandsPaymentHome() {
        CocosMethods.userId = "u2002";
        screen = GameScreen.open();
        qos();
        assertTrue(GameScreen.waitFor(() -> view(R.id.bt_recharge).isShown(), 5000));
        view(R.id.bt_recharge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameBuyDialog && dialog.isShowing());
        RecyclerView items = dialog.findViewById(R.id.re_diamonds);
        // Items are bound after the dialog opens; position 1 is the middle of the three, and it is
        // the product the order below names.
        assertTrue(GameScreen.waitFor(() -> items.findViewHolderForAdapterPosition(1) != null, 5000));
        assertEquals(3, items.getAdapter().getItemCount());
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_big).performClick();

        // googlePay_start is the post home that carries the server's order id and the chosen
        // product; the dialog is closed by then.
        assertTrue(GameScreen.waitFor(() -> screen.posted("googlePay_start"), 5000));
        Map<String, String> pay = screen.lastPost("googlePay_start");
        assertEquals("diamonds_300", GameScreen.requests(server, "Order/GetOrderID").get(0).form.get("ProductId"));
        assertEquals("OC000001", pay.get("orderId"));
        assertEquals("diamonds_300", pay.get("productId"));
        assertEquals("qp-g1001", pay.get("QuickPaymentId"));
        assertEquals("1", pay.get("type"));
        assertFalse(dialog.isShowing());
        // The last tracked analytics event must be the recharge order, carrying the same order id
        // the server returned.
        SensorsDataAPI.TrackedEvent tracked = SensorsDataAPI.getTrackedEvents().get(SensorsDataAPI.getTrackedEvents().size() - 1);
        assertEquals("SendRechargeOrderFE", tracked.name);
        assertEquals("OC000001", tracked.properties.optString("order_id"));
    }

    // G15: exit reports the session, stops it and hands the end-of-game popup data home.
    @Test
    public void exitReportsStopsAndHandsPopupHome() {
        CocosMethods.userId = "u2002";
        screen = GameScreen.open();
        qos();
        assertTrue(GameScreen.waitFor(() -> view(R.id.con_diamonds).isShown(), 5000));
        view(R.id.tv_close_game).performClick();
        // The close button first asks for confirmation; only the confirm button stops the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_sure).performClick();
        assertTrue(WhaleCloud.getInstance().sessionCalls.contains("stopGame"));
        // The engine's stopGame is checked at once, while ExitGame and StopSession reach the
        // server later, so those are awaited.
        assertTrue(GameScreen.waitFor(() -> screen.posted("ExitGameOnlineDialog")
                && GameScreen.requests(server, "PlayGame/StopSession").size() == 1, 5000));

        Map<String, String> exit = GameScreen.requests(server, "PlayGame/ExitGame").get(0).form;
        assertEquals("g1001", exit.get("GameId"));
        assertEquals("7", exit.get("ScId"));
        assertEquals("false", exit.get("IsSolidHandle"));
        assertEquals("7", GameScreen.requests(server, "PlayGame/StopSession").get(0).form.get("ScId"));
        // Everything handed home is a string, including the empty achievement list as "[]" and the
        // boolean as "false".
        Map<String, String> popup = screen.lastPost("ExitGameOnlineDialog");
        assertEquals("1", popup.get("PopupType"));
        assertEquals("g1001", popup.get("GameId"));
        assertEquals("diamonds_60", popup.get("productId1"));
        assertEquals("3", popup.get("time"));
        assertEquals("[]", popup.get("achievementList"));
        assertEquals("false", popup.get("isShowWebsite"));
        // Runs the finish that closing posted to the looper.
        GameScreen.idleFor(0);
        assertTrue(screen.activity.isFinishing());
    }
}
