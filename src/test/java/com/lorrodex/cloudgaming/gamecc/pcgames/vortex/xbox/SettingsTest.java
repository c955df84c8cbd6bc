/*
 * Opens the game screen in a 640x360 landscape configuration and works the settings panel and chat
 * by clicking views. It then checks visibility, stored settings, engine mouse events, toasts and
 * the requests the local backend received. GameScreen statics are reset and a fresh backend is
 * started before each test. Tests that need server replies call openOnServer, and every click
 * idles the main looper 20 ms so posted work finishes before the asserts.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** G8 settings panel and G10 chat on the game screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SettingsTest {
    private BackendServer server;
    private GameScreen screen;

    @Before
    public void setUp() throws Exception {
        GameScreen.resetStatics();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    /**
     * The URL, user and game id are written before GameScreen.open, so the screen sees them from
     * its first request.
     */
    private void openOnServer(String userId, String gameId) {
        GameScreen.useServer(server.url());
        CocosMethods.userId = userId;
        Config.gamePara.my_GameId = gameId;
        screen = GameScreen.open();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The chat lines as the chat list shows them. */
    private List<String> chatLines() {
        // Creating and binding a holder for every position reads all items straight from the
        // adapter, whether or not the list has laid those rows out; view type 0 is used for every
        // row.
        RecyclerView list = view(R.id.re_chat_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView.findViewById(R.id.tv_chat_item)).getText().toString());
        }
        return lines;
    }

    private <T extends View> T view(int id) {
        return screen.activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        GameScreen.idleFor(20);
    }

    private boolean shown(int id) {
        return view(id).isShown();
    }

    // G8: the tabs show one section each; the switches toggle vibration, right stick, keys and text keyboard.
    @Test
    public void settingsTabsAndSwitches() {
        screen = GameScreen.open();
        click(R.id.menu_set);
        // Opening the panel shows the first tab: handle1 is visible and speed1 hidden. Each tab
        // button then shows only its own section, and the help tab shows neither of these.
        assertTrue(shown(R.id.handle1));
        assertFalse(shown(R.id.speed1));
        click(R.id.set_frame);
        assertTrue(shown(R.id.speed1));
        assertFalse(shown(R.id.handle1));
        click(R.id.set_help);
        assertFalse(shown(R.id.speed1));
        assertFalse(shown(R.id.handle1));
        click(R.id.set_control);
        assertTrue(shown(R.id.img_key_vibration));

        click(R.id.img_key_vibration);
        // Each switch is checked where its effect lands: a stored setting, the visibility of views
        // inside handleView, a changed label, or the keyboard.
        assertEquals("1", AppConfigFileImpl.getStringParams(screen.activity, "isShock"));
        click(R.id.img_right_rocker);
        assertEquals(View.VISIBLE, screen.activity.handleView.findViewById(R.id.yaogan_right2).getVisibility());
        assertEquals(View.GONE, screen.activity.handleView.findViewById(R.id.yaogan_right).getVisibility());
        assertEquals(screen.activity.getString(R.string.Right_rocker_off), text(R.id.custom_button_yg));
        click(R.id.img_virtual_show_hide);
        assertEquals(View.GONE, screen.activity.handleView.findViewById(R.id.HandleCL).getVisibility());
        assertEquals(screen.activity.getString(R.string.Key_show), text(R.id.Move_show_hide));
        click(R.id.img_text_input);
        assertTrue(screen.keyboardShown());
        click(R.id.img_text_input);
        assertFalse(screen.keyboardShown());

        click(R.id.close_set);
        assertEquals(View.GONE, view(R.id.seting).getVisibility());
    }

    // G8: sensitivity scales finger travel in touch mode; the mouse and touch modes exclude each other.
    @Test
    public void sensitivityAndPointerMode() {
        screen = GameScreen.open();
        ((SeekBar) view(R.id.sk_dpi)).setProgress(10);
        assertEquals("10", text(R.id.tv_dpi));
        List<MouseEvent> sent = WhaleCloud.getInstance().mouseEvents;
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(GameScreen.waitFor(() -> !sent.isEmpty(), 2000));
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_MOVE, 110, 100));
        assertEquals(17f, sent.get(sent.size() - 1).x, 0.01f);
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_UP, 110, 100));

        // handle3 and handle4 set shubiao_mode to 1 and 2; the button for the active mode is
        // disabled, so it cannot be chosen again.
        click(R.id.handle3);
        assertEquals(1, screen.activity.shubiao_mode);
        assertFalse(view(R.id.handle3).isEnabled());
        assertTrue(view(R.id.handle4).isEnabled());
        click(R.id.handle4);
        assertEquals(2, screen.activity.shubiao_mode);
        assertFalse(view(R.id.handle4).isEnabled());
    }

    // G8 and its VIP rule: quality 8 and above needs VIP level 2; an allowed choice goes to the server and sets the engine's service level.
    @Test
    public void qualityFromEightNeedsVip() {
        // vipType is static Config state that matters at click time. With 1, speed3 only shows the
        // be_a_VIP2 toast and sends nothing, while speed2 sends Grade 7.
        Config.vipType = 1;
        openOnServer("u3003", "g1001");
        click(R.id.speed3);
        assertEquals(screen.activity.getString(R.string.be_a_VIP2), ShadowToast.getTextOfLatestToast());
        click(R.id.speed2);
        assertTrue(GameScreen.waitFor(() -> GameScreen.requests(server, "PlayGame/DisplayGrade").size() == 1, 5000));
        assertEquals("7", GameScreen.requests(server, "PlayGame/DisplayGrade").get(0).form.get("Grade"));

        Config.vipType = 2;
        // After vipType is raised to 2, the same click sends Grade 8 with ScId 7, and the engine's
        // serviceLevel JSON then contains "grade":8. waitFor polls for that because the change
        // arrives later.
        click(R.id.speed3);
        assertTrue(GameScreen.waitFor(() -> WhaleCloud.getInstance().serviceLevel != null
                && WhaleCloud.getInstance().serviceLevel.contains("\"grade\":8"), 5000));
        BackendServer.Received grade = GameScreen.requests(server, "PlayGame/DisplayGrade").get(1);
        assertEquals("8", grade.form.get("Grade"));
        assertEquals("7", grade.form.get("ScId"));
        assertTrue(WhaleCloud.getInstance().serviceLevel.contains("\"grade\":8"));
        // The chosen quality is shown in white, and the previous one returns to the handle3_tx
        // color.
        assertEquals(screen.activity.getColor(R.color.white), ((TextView) view(R.id.speed3)).getCurrentTextColor());
        assertEquals(screen.activity.getColor(R.color.handle3_tx), ((TextView) view(R.id.speed2)).getCurrentTextColor());
    }

    // G8: a game with both inputs switches between its gamepad and its keys.
    @Test
    public void inputModesSwitchBetweenGamepadAndKeys() {
        openOnServer("u1001", "g1001");
        // handleView gets a parent some time after open, so the test waits for it before switching
        // modes.
        assertTrue(GameScreen.waitFor(() -> screen.activity.handleView.getParent() != null, 5000));
        // handle2 selects keys: NetworkKeyboard is shown, MNKeyboard hidden, Ismode becomes 2 and
        // key settings are disabled; handle1 reverses all four.
        click(R.id.handle2);
        assertEquals(View.VISIBLE, view(R.id.NetworkKeyboard).getVisibility());
        assertEquals(View.GONE, view(R.id.MNKeyboard).getVisibility());
        assertEquals(2, screen.activity.Ismode);
        assertFalse(view(R.id.img_key_setting).isEnabled());
        click(R.id.handle1);
        assertEquals(View.GONE, view(R.id.NetworkKeyboard).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.MNKeyboard).getVisibility());
        assertEquals(1, screen.activity.Ismode);
        assertTrue(view(R.id.img_key_setting).isEnabled());
    }

    // G8: on a 4:3 screen the picture can fill the screen (cropped to 16:9) or keep the screen size.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h600dp-land-mdpi")
    public void aspectRatioFillsOrKeepsScreen() {
        screen = GameScreen.open();
        View video = view(R.id.video_render);
        click(R.id.proportion1);
        // On the 800x600 screen, fill mode widens the picture to 1066, which is 600 × 16 ÷ 9 with
        // the fraction dropped, and the NetworkCursor layer gets the same width; keep mode
        // restores 800x600.
        assertEquals(1066, video.getLayoutParams().width);
        assertEquals(750, video.getLayoutParams().height);
        assertEquals(1066, view(R.id.NetworkCursor).getLayoutParams().width);
        click(R.id.proportion2);
        assertEquals(800, video.getLayoutParams().width);
        assertEquals(600, video.getLayoutParams().height);
    }

    // G10 and its rules: quick phrases go home and into the list, partner lines come in, one send per 3 seconds, lines expire every 3 seconds.
    @Test
    public void chatSendsPhrasesReceivesLinesAndExpiresThem() {
        screen = GameScreen.open();
        // An incoming "GameFigheart" post from Ann is queued before the chat opens, so it is
        // already the first line.
        GameScreen.mainPost("tag", "GameFigheart", "TUserId", "u2", "IsHost", "1", "TName", "Ann", "Name", "Me", "contentText", "hi");
        view(R.id.bt_chat).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_chat).getVisibility());
        click(R.id.tv_please_start);
        // Tapping a quick phrase closes the chat, posts the phrase as contextText and adds it
        // after Ann's line with the "Me：" prefix.
        assertEquals(View.GONE, view(R.id.ll_chat).getVisibility());
        assertEquals(text(R.id.tv_please_start), screen.lastPost("chat").get("contextText"));
        assertEquals(List.of("Ann：hi", "Me：" + text(R.id.tv_please_start)), chatLines());

        click(R.id.tv_gg);
        // A second phrase within 3 s only shows the once_every_seconds toast, and gamePosts still
        // holds a single post.
        assertEquals(screen.activity.getString(R.string.once_every_seconds), ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.gamePosts.size());
        GameScreen.idleFor(3000);
        // After 3 s Ann's line has expired but the own line is still listed; after 6 s more, every
        // line is gone.
        assertEquals(List.of("Me：" + text(R.id.tv_please_start)), chatLines());
        click(R.id.tv_gg);
        assertEquals(text(R.id.tv_gg), screen.lastPost("chat").get("contextText"));
        GameScreen.idleFor(6000);
        assertEquals(List.of(), chatLines());
    }
}
