package com.cms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for what the app does off the main thread, running the main looper meanwhile. */
public final class Wait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. The main looper is idled each round so posted
        // results reach the UI.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
