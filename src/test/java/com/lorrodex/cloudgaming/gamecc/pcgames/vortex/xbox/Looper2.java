/*
 * Repeatedly drains the Robolectric main looper, checking a condition after each pass, and returns
 * true once it holds or false after the time cap or an interrupt.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (network replies arrive on it), with a time cap. */
final class Looper2 {
    private Looper2() {
    }

    static boolean idleUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Sleeping briefly gives replies from background threads time to reach the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
