package com.lanrilor.emailcommon.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the main thread, one task after the other.
 */
public final class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static Future<?> execute(Runnable task) {
        return executor.submit(task);
    }
}
