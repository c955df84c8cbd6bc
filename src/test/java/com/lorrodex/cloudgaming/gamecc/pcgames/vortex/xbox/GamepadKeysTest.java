/*
 * Exercises the on-screen gamepad, the layout editor and the server-defined virtual keys by
 * sending real touch events through the game activity. Each test then reads what the engine
 * singleton recorded: gamepad states, mouse events and key events. A screen opens either from a
 * local BackendServer, which gives full settings and seven keys, or without a server, with a key
 * list fed straight to VirtualKey so a test can choose exact key codes and positions. The touch
 * helpers turn offsets from a view's top left into window coordinates and idle the looper after
 * each event, so the engine holds the resulting state before any assertion runs. The pad and mouse
 * readers return the latest entry and need at least one event sent.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView2;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyButton;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The on-screen gamepad (G5), its custom layout (G6) and the server's virtual keys (G7), on a 640x360 screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GamepadKeysTest {
    /**
     * Taken once per test instance; the pad, mouse and key readers all look into this object's
     * lists.
     */
    private final WhaleCloud engine = WhaleCloud.getInstance();
    private BackendServer server;
    private GameScreen screen;

    @Before
    public void setUp() throws Exception {
        // Reset before the server starts and before the game id is set, so setUp's own values
        // survive.
        GameScreen.resetStatics();
        server = BackendServer.start();
        Config.gamePara.my_GameId = "g1001";
    }

    @After
    public void tearDown() {
        // Every test opens a screen, so close is called without a null check.
        screen.close();
        server.stop();
    }

    /** Opens game g1001 from the stand-in server and waits until its gamepad and keys are laid out. */
    private void openWithServerSettings() {
        // Only this path points the screen at the server; openWithKeys skips it and supplies its
        // own keys.
        GameScreen.useServer(server.url());
        screen = GameScreen.open();
        ViewGroup keys = screen.activity.findViewById(R.id.NetworkKeyboard);
        // Waits for the seven server keys and a laid-out gamepad, because touch reads view
        // positions, which are zero before layout.
        assertTrue(GameScreen.waitFor(() -> keys.getChildCount() == 7 && handle(R.id.HandleCL).getWidth() > 0, 5000));
    }

    /** Opens the game screen without a server and adds the given virtual keys, as the key list reply does. */
    private void openWithKeys(String keysJson) {
        screen = GameScreen.open();
        // Wraps the fragments in the same {"list":[...]} shape the reply has; the short idle lets
        // the posted layout run before keys are looked up.
        screen.activity.VirtualKey("{\"list\":[" + keysJson + "]}");
        GameScreen.idleFor(20);
    }

    private View handle(int id) {
        return screen.activity.handleView.findViewById(id);
    }

    /** A finger on the view at (dx, dy) from its top left, through the window. */
    private void touch(View view, int action, float dx, float dy) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top left in window pixels; adding the offset lands
        // the event at (dx, dy) inside the view, or outside it for negative values as in the
        // layout test.
        view.getLocationInWindow(at);
        // Dispatched through the activity, so the event takes the same route to the view as a real
        // touch, intercepts included.
        screen.activity.dispatchTouchEvent(GameScreen.finger(action, at[0] + dx, at[1] + dy));
        // Runs work the handlers posted, so the engine's lists are up to date when the test reads
        // them.
        GameScreen.idleFor(0);
    }

    private void tap(View view, int action) {
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private void click(View view) {
        tap(view, MotionEvent.ACTION_DOWN);
        tap(view, MotionEvent.ACTION_UP);
    }

    private KeyButton key(String name) {
        ViewGroup keys = screen.activity.findViewById(R.id.NetworkKeyboard);
        for (int i = 0; i < keys.getChildCount(); i++) {
            // contentEquals compares the key's CharSequence text directly; the first key whose
            // text matches is returned.
            if (keys.getChildAt(i) instanceof KeyButton && name.contentEquals(((KeyButton) keys.getChildAt(i)).getText())) {
                return (KeyButton) keys.getChildAt(i);
            }
        }
        // Failing here names the missing key, which is clearer than a null pointer later.
        throw new AssertionError("no key " + name);
    }

    private tController pad() {
        // Latest state only; with none sent yet the index is -1 and get throws.
        return engine.gamepadStates.get(engine.gamepadStates.size() - 1);
    }

    private MouseEvent mouse() {
        return engine.mouseEvents.get(engine.mouseEvents.size() - 1);
    }

    /** The keys sent so far as "D45", "U45"... */
    private List<String> keysSent() {
        List<String> sent = new ArrayList<>();
        // Copies under the list's own lock, so a writer that also locks it cannot change it
        // mid-loop.
        synchronized (engine.keyboardEvents) {
            for (KeyEvent event : engine.keyboardEvents) {
                // Any action other than ACTION_DOWN is recorded as U.
                sent.add((event.getAction() == KeyEvent.ACTION_DOWN ? "D" : "U") + event.getKeyCode());
            }
        }
        return sent;
    }

    // G5: buttons, diagonal d-pad, triggers and sticks send the whole pad state.
    @Test
    public void gamepadSendsButtonsPadTriggersAndSticks() {
        openWithServerSettings();
        tap(handle(R.id.button_a), MotionEvent.ACTION_DOWN);
        // A press sets the button's value and the release brings the state back to 0, so every
        // state sent holds the whole pad.
        assertEquals(4096, pad().getButtons());
        tap(handle(R.id.button_a), MotionEvent.ACTION_UP);
        assertEquals(0, pad().getButtons());
        tap(handle(R.id.button_y), MotionEvent.ACTION_DOWN);
        assertEquals(0x8000, pad().getButtons());
        tap(handle(R.id.button_y), MotionEvent.ACTION_UP);
        assertEquals(0, pad().getButtons());

        tap(handle(R.id.dpad_up_left), MotionEvent.ACTION_DOWN);
        // The diagonal control presses both directions at once: the state is 1 | 4 = 5, and both
        // single d-pad views show as pressed.
        assertEquals(1 | 4, pad().getButtons());
        assertTrue(handle(R.id.dpad_up).isPressed() && handle(R.id.dpad_left).isPressed());
        tap(handle(R.id.dpad_up_left), MotionEvent.ACTION_UP);
        assertEquals(0, pad().getButtons());

        tap(handle(R.id.lt), MotionEvent.ACTION_DOWN);
        // A pressed trigger reads -1 and a released one 0.
        assertEquals(-1, pad().bLeftTrigger);
        tap(handle(R.id.lt), MotionEvent.ACTION_UP);
        assertEquals(0, pad().bLeftTrigger);
        tap(handle(R.id.rt), MotionEvent.ACTION_DOWN);
        assertEquals(-1, pad().bRightTrigger);
        tap(handle(R.id.rt), MotionEvent.ACTION_UP);

        View left = handle(R.id.joystick_left);
        // One pixel in from the left and two up from the bottom puts the knob at the far lower
        // left: x near -1 and y above 0.9, so y grows downward.
        touch(left, MotionEvent.ACTION_DOWN, 1, left.getHeight() - 2);
        assertEquals(-1f, pad().getLeftX(), 0.01f);
        assertTrue(pad().getLeftY() > 0.9f);
        touch(left, MotionEvent.ACTION_UP, 1, left.getHeight() - 2);
        assertEquals(0f, pad().getLeftX(), 0.01f);
        View right = handle(R.id.joystick_right);
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth() - 2, right.getHeight() / 2f);
        assertTrue(pad().getRightX() > 0.9f);
        assertEquals(0f, pad().getRightY(), 0.05f);
        // The left stick stays at 0 while the right one moves, so each stick writes only its own
        // axes.
        assertEquals(0f, pad().getLeftX(), 0.01f);
        touch(right, MotionEvent.ACTION_UP, right.getWidth() - 2, right.getHeight() / 2f);

        // The right stick switched to the swipe pad: centred on its 150 px, its knob stops at a quarter of it.
        screen.activity.findViewById(R.id.img_right_rocker).performClick();
        GameScreen.idleFor(20);
        // 74, 74 is the centre of the 150 px pad, so both axes start at 0.
        touch(handle(R.id.yaogan_right2), MotionEvent.ACTION_DOWN, 74, 74);
        assertEquals(0f, pad().getRightX(), 0.01f);
        assertEquals(0f, pad().getRightY(), 0.01f);
        // 47 px down is past the quarter limit of 37.5 px, so the knob stops at the limit and the
        // axis reads a full 1.
        touch(handle(R.id.yaogan_right2), MotionEvent.ACTION_MOVE, 74, 121);
        assertEquals(0f, pad().getRightX(), 0.01f);
        assertEquals(1f, pad().getRightY(), 0.01f);
    }

    // G6: the editor moves a control instead of pressing it, saves the layout, restores it on the next start and resets it to the defaults.
    @Test
    public void customLayoutMovesSavesRestoresAndResets() {
        openWithServerSettings();
        screen.activity.findViewById(R.id.img_key_setting).performClick();
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.custom_button).getVisibility());
        View moveA = handle(R.id.Move_a);
        float startX = moveA.getX();
        float startY = moveA.getY();
        int sent = engine.gamepadStates.size();
        // Down at (10, 10), then moves to (-90, -40): 100 px left and 50 px up, which is how far
        // the control should move.
        touch(moveA, MotionEvent.ACTION_DOWN, 10, 10);
        touch(moveA, MotionEvent.ACTION_MOVE, -90, -40);
        touch(moveA, MotionEvent.ACTION_UP, -90, -40);
        // No new gamepad state while editing, so touching the control moved it instead of pressing
        // button A.
        assertEquals(sent, engine.gamepadStates.size());
        assertEquals(startX - 100, moveA.getX(), 0.5f);
        assertEquals(startY - 50, moveA.getY(), 0.5f);

        click(screen.activity.findViewById(R.id.custom_button_close));
        // The layout is saved under CustomButton with the view's float position written as
        // "Move_a":"x@y".
        assertTrue(AppConfigFileImpl.getStringParams(screen.activity, "CustomButton").contains("\"Move_a\":\"" + moveA.getX() + "@" + moveA.getY() + "\""));
        click(screen.activity.findViewById(R.id.close_set));
        // Once the editor is closed, the same control presses button A again.
        tap(handle(R.id.button_a), MotionEvent.ACTION_DOWN);
        assertEquals(4096, pad().getButtons());
        screen.close();

        // Reopening reads the saved layout, so Move_a starts where it was left.
        openWithServerSettings();
        moveA = handle(R.id.Move_a);
        assertEquals(startX - 100, moveA.getX(), 0.5f);
        screen.activity.findViewById(R.id.img_key_setting).performClick();
        // The default button puts the control back at the position it had before any edit.
        screen.activity.findViewById(R.id.custom_button_default).performClick();
        GameScreen.idleFor(20);
        assertEquals(startX, moveA.getX(), 0.5f);
        assertEquals(startY, moveA.getY(), 0.5f);
    }

    // G7: the game's keys come from the server; in keyboard mode a tap sends its key, a combination and a mouse key.
    @Test
    public void serverKeysReachEngineInKeyboardMode() {
        openWithServerSettings();
        // The key list is requested with the game id.
        assertEquals("g1001", GameScreen.requests(server, "PlayGame/GetGameVirKeyboard").get(0).form.get("GameId"));
        // The switch button shows the key panel and hides the gamepad.
        screen.activity.findViewById(R.id.bt_switch_key_handle).performClick();
        GameScreen.idleFor(20);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.NetworkKeyboard).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.MNKeyboard).getVisibility());

        click(key("Esc"));
        click(key("Ctrl+C"));
        // A combination presses its keys in order and releases them in the same order, not
        // reversed: D17, D67, then U17, U67.
        assertEquals(List.of("D27", "U27", "D17", "D67", "U17", "U67"), keysSent());
        tap(key("Fire"), MotionEvent.ACTION_DOWN);
        // Fire is a mouse key: holding it holds the left button and lifting the finger releases
        // it.
        assertTrue(mouse().isLeftButton());
        tap(key("Fire"), MotionEvent.ACTION_UP);
        assertFalse(mouse().isLeftButton());
    }

    // G7 rules: a single code, "0xA" codes (+160), "a+b" and "a+b+c".
    @Test
    public void keyCodesHexAndCombinations() {
        // Keys are spaced so none lies under another; keyIndex is a string even for plain codes.
        openWithKeys("{\"keyName\":\"Q\",\"keyIndex\":\"45\",\"x\":60,\"y\":60},"
                + "{\"keyName\":\"F\",\"keyIndex\":\"0xA2\",\"x\":300,\"y\":60},"
                + "{\"keyName\":\"AB\",\"keyIndex\":\"29+30\",\"x\":540,\"y\":60},"
                + "{\"keyName\":\"ABC\",\"keyIndex\":\"29+0xA1+31\",\"x\":780,\"y\":60}");
        click(key("Q"));
        click(key("F"));
        click(key("AB"));
        click(key("ABC"));
        // Worked through: "45" sends 45; "0xA2" is 160 + 2 = 162; "29+30" presses both then
        // releases both; in "29+0xA1+31" the middle part becomes 161, and all three are pressed,
        // then released in the same order.
        assertEquals(List.of("D45", "U45", "D162", "U162", "D29", "D30", "U29", "U30",
                "D29", "D161", "D31", "U29", "U161", "U31"), keysSent());
    }

    // G7 rules: mouse buttons and scroll keys, lock keys held until pressed again, key 3333 opens the keyboard, drag keys move the cursor.
    @Test
    public void mouseScrollLockKeyboardAndDragKeys() {
        openWithKeys("{\"keyName\":\"L\",\"keyIndex\":\"1\",\"x\":60,\"y\":60},"
                + "{\"keyName\":\"R\",\"keyIndex\":\"2\",\"x\":300,\"y\":60},"
                + "{\"keyName\":\"Up\",\"keyIndex\":\"-1\",\"x\":540,\"y\":60},"
                + "{\"keyName\":\"Dn\",\"keyIndex\":\"-2\",\"x\":780,\"y\":60},"
                + "{\"keyName\":\"Lock\",\"keyIndex\":\"45\",\"x\":60,\"y\":400,\"pressLock\":true},"
                + "{\"keyName\":\"Kb\",\"keyIndex\":\"3333\",\"x\":300,\"y\":400},"
                + "{\"keyName\":\"Drag\",\"keyIndex\":\"0\",\"x\":540,\"y\":400,\"keyDrag\":true}");
        tap(key("L"), MotionEvent.ACTION_DOWN);
        assertTrue(mouse().isLeftButton());
        tap(key("L"), MotionEvent.ACTION_UP);
        assertFalse(mouse().isLeftButton());
        tap(key("R"), MotionEvent.ACTION_DOWN);
        assertTrue(mouse().isRightButton());
        tap(key("R"), MotionEvent.ACTION_UP);
        assertFalse(mouse().isRightButton());
        tap(key("Up"), MotionEvent.ACTION_DOWN);
        // A scroll key sends +1 (code -1) or -1 (code -2) while held, and 0 on release.
        assertEquals(1, mouse().getScroll());
        tap(key("Up"), MotionEvent.ACTION_UP);
        assertEquals(0, mouse().getScroll());
        tap(key("Dn"), MotionEvent.ACTION_DOWN);
        assertEquals(-1, mouse().getScroll());
        tap(key("Dn"), MotionEvent.ACTION_UP);
        assertEquals(0, mouse().getScroll());

        // The first click of a lock key sends only the down, so the key stays held.
        click(key("Lock"));
        assertEquals(List.of("D45"), keysSent());
        click(key("Lock"));
        // The second click sends another down before the up, so the log shows D45 twice and then
        // U45.
        assertEquals(List.of("D45", "D45", "U45"), keysSent());

        click(key("Kb"));
        // Code 3333 opens the soft keyboard instead of sending a key.
        assertTrue(screen.keyboardShown());

        KeyButton drag = key("Drag");
        // A drag key sends the finger's movement from where it went down: 30,30 to 70,50 gives 40,
        // 20.
        touch(drag, MotionEvent.ACTION_DOWN, 30, 30);
        touch(drag, MotionEvent.ACTION_MOVE, 70, 50);
        assertEquals(40f, mouse().x, 0.01f);
        assertEquals(20f, mouse().y, 0.01f);
        touch(drag, MotionEvent.ACTION_UP, 70, 50);
        // The second drag continues from where the first left the cursor: 10 px right of the press
        // gives 40 + 10 = 50.
        touch(drag, MotionEvent.ACTION_DOWN, 30, 30);
        touch(drag, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(50f, mouse().x, 0.01f);
    }

    // G7 rule: the direction keys' joystick presses a key at half travel and releases it back inside, or at the centre.
    @Test
    public void directionJoystickPressesAtHalfTravel() {
        // Four keys marked with gameIdentification become one joystick, the panel's first child,
        // instead of four buttons.
        openWithKeys("{\"gameIdentification\":\"DirectionUp\",\"keyIndex\":\"51\",\"x\":300,\"y\":300},"
                + "{\"gameIdentification\":\"DirectionDown\",\"keyIndex\":\"47\",\"x\":300,\"y\":600},"
                + "{\"gameIdentification\":\"DirectionLeft\",\"keyIndex\":\"29\",\"x\":300,\"y\":450},"
                + "{\"gameIdentification\":\"DirectionRight\",\"keyIndex\":\"32\",\"x\":600,\"y\":450}");
        ViewGroup keys = screen.activity.findViewById(R.id.NetworkKeyboard);
        View stick = keys.getChildAt(0);
        assertTrue(stick instanceof JoystickView2);
        assertNotNull(stick);
        // 135 px stick: the knob's offset from the centre, over 34 px, is the axis value (-0.53, -0.41, 0.53, 0.38, 1, 0).
        touch(stick, MotionEvent.ACTION_DOWN, 67, 67);
        // 18 px up is -18/34 = -0.53, past half, so key 51 goes down.
        touch(stick, MotionEvent.ACTION_MOVE, 67, 49);
        assertEquals(List.of("D51"), keysSent());
        // Back to 14 px up, -0.41, inside half, so key 51 is released.
        touch(stick, MotionEvent.ACTION_MOVE, 67, 53);
        assertEquals(List.of("D51", "U51"), keysSent());
        // +18 px (0.53) presses 47 and +13 px (0.38) releases it; 63 px right is more than 34, so
        // the axis is pinned at 1 and 32 is pressed; lifting the finger returns to the centre and
        // releases it.
        touch(stick, MotionEvent.ACTION_MOVE, 67, 85);
        touch(stick, MotionEvent.ACTION_MOVE, 67, 80);
        touch(stick, MotionEvent.ACTION_MOVE, 130, 67);
        touch(stick, MotionEvent.ACTION_UP, 130, 67);
        assertEquals(List.of("D51", "U51", "D47", "U47", "D32", "U32"), keysSent());
    }
}
