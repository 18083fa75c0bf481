/*
 * When run, empties the pending task queue of the executor held in its field and discards the
 * returned list.
 */
package com.lanrilor.executor.priority;

class PrioritySerialExecutor$2 implements Runnable {
    PrioritySerialExecutor executor;

    @Override
    public void run() {
        executor.drainQueue();
    }
}
