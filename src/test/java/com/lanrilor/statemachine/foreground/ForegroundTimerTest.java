/*
 * Checks that ForegroundTimer counts nested starts: the app stays in the foreground until a stop
 * matches every start. The total covers at least the 20 ms slept before the last stop and stops
 * growing once the app is in the background.
 */
package com.lanrilor.statemachine.foreground;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForegroundTimerTest {

    @Test
    public void appStaysInTheForegroundUntilEveryStartedActivityStopped() throws Exception {
        ForegroundTimer timer = ForegroundTimer.getInstance();
        timer.start();
        timer.start();
        timer.stop();
        assertTrue(timer.isForeground());
        Thread.sleep(20);
        timer.stop();
        assertFalse(timer.isForeground());
        long total = timer.getForegroundMillis();
        assertTrue(total >= 20);
        Thread.sleep(20);
        assertTrue(timer.getForegroundMillis() == total);
    }
}
