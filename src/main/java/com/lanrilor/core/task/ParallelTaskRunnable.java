/*
 * Runs one given task through the processor's execute-and-notify path, without touching its queue
 * or active task.
 */
package com.lanrilor.core.task;

class ParallelTaskRunnable implements Runnable {
    final TaskProcessor processor;
    final Task task;

    ParallelTaskRunnable(TaskProcessor taskProcessor, Task tasks) {
        processor = taskProcessor;
        task = tasks;
    }

    @Override
    public void run() {
        processor.executeTask(task);
    }
}
