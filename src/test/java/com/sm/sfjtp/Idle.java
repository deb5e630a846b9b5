/*
 * Two ways to move the paused main looper in tests. until() runs what is already due and polls in
 * real time, for work that other threads post back. forMs() moves the looper's fake clock on, for
 * delayed work that the main thread scheduled itself.
 */
package com.sm.sfjtp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while other threads (network, players) work.
 */
public class Idle {
    /**
     * Runs what is due on the main looper until the condition holds; fails after 10 s.
     */
    public static void until(BooleanSupplier condition) {
        // The deadline is in real time, not looper time, as the waiting is for other threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs due tasks before the first check, so even a condition already true gets one
            // pass of the looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                // The 20 ms sleep gives the other threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without failing, keeping the thread's interrupt flag
                // set.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Moves the main looper's clock on by ms, running what falls due.
     */
    public static void forMs(long ms) {
        // Only tasks due within the interval run; forMs(0) runs just what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
