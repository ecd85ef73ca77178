package com.jalnoria.eber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Replies of the app's background tasks come back through the paused main looper: this runs it
 * until the awaited state is reached, or fails after ten seconds.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms make the ten seconds. The condition is tested before each sleep, so
        // a state already reached returns at once.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a state reached on the last idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
