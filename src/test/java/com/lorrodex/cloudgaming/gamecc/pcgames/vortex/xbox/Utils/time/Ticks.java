/*
 * Resets the app's 1 s timer between Robolectric tests: stopTimer empties its subscriber list,
 * sends it one tick and idles the main looper so that the tick is handled before the method
 * returns.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Test access to the app's 1 s timer, which outlives one test in the JVM. */
public final class Ticks {
    private Ticks() {
    }

    /**
     * Drops the listeners left by earlier tests and lets the timer stop itself. Robolectric clears
     * the main looper between tests, taking the timer's queued tick with it, so the timer would
     * stay "running" and never tick again: one tick with no listeners stops it, and the next
     * register() starts it afresh.
     */
    public static void stopTimer() {
        // Listeners are cleared first so that the tick sent next finds none.
        SubscribeTimeManage.getInstance().getSubscribeList().clear();
        TimeManage.getInstance().handleProgress.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
