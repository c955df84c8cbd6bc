package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G8 settings panel and G10 chat on the game screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SettingsTest {
    private GameScreen screen;

    @Before
    public void setUp() throws Exception {
        GameScreen.resetStatics();
        screen = GameScreen.open();
    }

    @After
    public void tearDown() {
        screen.close();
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
        click(R.id.menu_set);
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
        assertEquals("1", AppConfigFileImpl.getStringParams(screen.activity, "isShock"));
        click(R.id.img_right_rocker);
        assertEquals(View.VISIBLE, screen.activity.handleView.findViewById(R.id.yaogan_right2).getVisibility());
        assertEquals(View.GONE, screen.activity.handleView.findViewById(R.id.yaogan_right).getVisibility());
        assertEquals(screen.activity.getString(R.string.Right_rocker_off), ((TextView) view(R.id.custom_button_yg)).getText().toString());
        click(R.id.img_virtual_show_hide);
        assertEquals(View.GONE, screen.activity.handleView.findViewById(R.id.HandleCL).getVisibility());
        assertEquals(screen.activity.getString(R.string.Key_show), ((TextView) view(R.id.Move_show_hide)).getText().toString());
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
        ((SeekBar) view(R.id.sk_dpi)).setProgress(10);
        assertEquals("10", ((TextView) view(R.id.tv_dpi)).getText().toString());
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_DOWN, 100, 100));
        GameScreen.settle();
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_MOVE, 110, 100));
        java.util.List<com.zjrx.jyengine.eventbus.MouseEvent> sent = WhaleCloud.getInstance().mouseEvents;
        assertEquals(17f, sent.get(sent.size() - 1).x, 0.01f);
        screen.activity.dispatchTouchEvent(GameScreen.finger(MotionEvent.ACTION_UP, 110, 100));

        click(R.id.handle3);
        assertEquals(1, screen.activity.shubiao_mode);
        assertFalse(view(R.id.handle3).isEnabled());
        assertTrue(view(R.id.handle4).isEnabled());
        click(R.id.handle4);
        assertEquals(2, screen.activity.shubiao_mode);
        assertFalse(view(R.id.handle4).isEnabled());
    }
}
