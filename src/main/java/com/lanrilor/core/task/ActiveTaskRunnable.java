/*
 * Runs the processor's current active task, then has the processor poll and schedule the next
 * queued task.
 */
package com.lanrilor.core.task;

class ActiveTaskRunnable implements Runnable {
    final TaskProcessor processor;

    ActiveTaskRunnable(TaskProcessor taskProcessor) {
        processor = taskProcessor;
    }

    @Override
    public void run() {
        processor.executeTask(processor.mActive);
        processor.scheduleNext();
    }
}
