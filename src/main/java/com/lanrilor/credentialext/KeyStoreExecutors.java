/*
 * Lazily creates one shared single-thread executor. Because access is synchronized, every caller
 * gets the same instance, so submitted work runs in order.
 */
package com.lanrilor.credentialext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KeyStoreExecutors {

    private static ExecutorService executor = null;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }
}
