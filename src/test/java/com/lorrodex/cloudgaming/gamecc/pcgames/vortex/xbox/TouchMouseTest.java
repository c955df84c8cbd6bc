/*
 * Feeds synthetic touch events into the game activity and reads the mouse events the engine
 * singleton records. It checks how taps, moves, multi-finger gestures and absolute mode turn into
 * cursor positions and buttons. The sent list is shared and keeps growing, so the helpers compare
 * sizes and read from its end.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** G4: fingers on the game picture drive the remote mouse (screen 640x360). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TouchMouseTest {
    private GameScreen screen;
    private final List<MouseEvent> sent = WhaleCloud.getInstance().mouseEvents;

    @Before
    public void setUp() throws Exception {
        GameScreen.resetStatics();
        screen = GameScreen.open();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    private void touch(int action, float... xy) {
        // The second argument is the index of the last coordinate pair: 0 for one finger and 2 for
        // three pairs.
        screen.activity.dispatchTouchEvent(GameScreen.finger(action, xy.length / 2 - 1, xy));
    }

    /** A finger down, then the state the 20 ms gesture timer sends. */
    private void down(float x, float y) {
        int count = sent.size();
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertTrue(GameScreen.waitFor(() -> sent.size() > count, 2000));
    }

    private void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
        GameScreen.idleFor(10);
    }

    private MouseEvent last(int back) {
        return sent.get(sent.size() - 1 - back);
    }


    // Rules: a tap clicks, a quick move only moves, a move after 500 ms drags with the left button, the cursor stays on screen.
    @Test
    public void relativeTapMoveDragAndClamping() throws Exception {
        down(300, 200);
        up(300, 200);
        // A tap sends a press then a release: the older event has the left button and the newest
        // does not.
        assertTrue(last(1).isLeftButton());
        assertFalse(last(0).isLeftButton());

        down(300, 200);
        touch(MotionEvent.ACTION_MOVE, 350, 230);
        touch(MotionEvent.ACTION_MOVE, 360, 240);
        // The cursor starts at 0,0 in relative mode. Moves of +50,+30 and then +10,+10 put it at
        // 60,40, and x_rel holds only the last step of 10.
        assertEquals(60f, last(0).x, 0.01f);
        assertEquals(40f, last(0).y, 0.01f);
        assertEquals(10f, last(0).x_rel, 0.01f);
        int count = sent.size();
        up(360, 240);
        assertEquals(count, sent.size());

        down(300, 200);
        Thread.sleep(520);
        touch(MotionEvent.ACTION_MOVE, 320, 200);
        assertTrue(last(0).isLeftButton());
        // After being held 520 ms, the move becomes a drag with the left button down, and the
        // 20-pixel move takes x from 60 to 80.
        assertEquals(80f, last(0).x, 0.01f);
        up(320, 200);
        assertFalse(last(0).isLeftButton());

        down(10, 10);
        touch(MotionEvent.ACTION_MOVE, 630, 350);
        // Clamping: 80 + 620 = 700 and 40 + 340 = 380 stop at the 640x360 edge, and the later move
        // of -700,-500 from 640,360 stops at 0,0.
        assertEquals(640f, last(0).x, 0.01f);
        assertEquals(360f, last(0).y, 0.01f);
        up(630, 350);
        down(300, 200);
        touch(MotionEvent.ACTION_MOVE, -400, -300);
        assertEquals(0f, last(0).x, 0.01f);
        assertEquals(0f, last(0).y, 0.01f);
        up(-400, -300);
    }

    // Rules: two fingers together right-click; three fingers together open the text keyboard, and the next tap closes it.
    @Test
    public void twoFingersRightClickThreeFingersOpenKeyboard() {
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN, 300, 200, 340, 200);
        // A second finger sends a right press, which arrives later, so the test waits for it.
        assertTrue(GameScreen.waitFor(() -> !sent.isEmpty() && last(0).isRightButton(), 2000));
        touch(MotionEvent.ACTION_POINTER_UP, 300, 200, 340, 200);
        up(300, 200);
        assertFalse(last(0).isRightButton());

        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN, 300, 200, 340, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN, 300, 200, 340, 200, 380, 200);
        // A third finger opens the text keyboard. It stays open after all fingers lift, and only
        // the next one-finger tap closes it.
        assertTrue(GameScreen.waitFor(screen::keyboardShown, 2000));
        touch(MotionEvent.ACTION_POINTER_UP, 300, 200, 340, 200, 380, 200);
        touch(MotionEvent.ACTION_POINTER_UP, 300, 200, 340, 200);
        up(300, 200);
        assertTrue(screen.keyboardShown());

        touch(MotionEvent.ACTION_DOWN, 300, 200);
        up(300, 200);
        assertFalse(screen.keyboardShown());
    }

    // G4 absolute (mouse) mode: the cursor sits under the finger, a drag only moves it and a tap clicks there.
    @Test
    public void absoluteModePutsCursorUnderFinger() {
        screen.activity.findViewById(R.id.handle3).performClick();
        assertFalse(screen.activity.findViewById(R.id.handle3).isEnabled());
        down(300, 200);
        // In absolute mode the cursor jumps to the finger: x and y equal the touch point, and
        // x_rel is the 20-pixel difference of the move.
        assertEquals(300f, last(0).x, 0.01f);
        assertEquals(200f, last(0).y, 0.01f);
        touch(MotionEvent.ACTION_MOVE, 320, 210);
        assertEquals(320f, last(0).x, 0.01f);
        assertEquals(20f, last(0).x_rel, 0.01f);
        up(320, 210);
        // A drag in this mode ends without a click and the on-screen imageCursor follows to
        // translationX 320; a still tap at the same point then clicks.
        assertFalse(last(1).isLeftButton());
        assertFalse(last(0).isLeftButton());
        assertEquals(320f, screen.activity.findViewById(R.id.imageCursor).getTranslationX(), 0.01f);

        down(320, 210);
        up(320, 210);
        assertTrue(last(1).isLeftButton());
        assertFalse(last(0).isLeftButton());
    }
}
