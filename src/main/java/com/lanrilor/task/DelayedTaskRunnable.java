/*
 * A package-private Runnable; calling run has no effect at all.
 */
package com.lanrilor.task;

class DelayedTaskRunnable implements Runnable {
    @Override
    public void run() {

    }
}
