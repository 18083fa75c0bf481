package com.lanrilor.emailcommon.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background tasks of a screen, kept in a group so the screen can cancel them when it stops.
 */
public final class BackgroundTasks {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackgroundTasks() {
    }

    public static final class Group {

        private final List<Future<?>> tasks = new ArrayList<>();

        public synchronized void execute(Runnable task) {
            tasks.add(executor.submit(task));
        }

        public synchronized void cancelAll() {
            for (Future<?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
