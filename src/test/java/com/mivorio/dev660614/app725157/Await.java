/*
 * Test helper that polls a condition. Each round sleeps 10 ms and runs the main looper's pending
 * tasks, for at most 1000 rounds, about 10 seconds.
 */
package com.mivorio.dev660614.app725157;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while background loads finish, until the condition holds.
 */
final class Await {
  static void until(BooleanSupplier condition) throws InterruptedException {
    for(int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    // Checked once more so a condition met in the last round still passes; otherwise the test
    // fails with "timed out".
    assertTrue("timed out", condition.getAsBoolean());
  }
}
