package com.lanrilor.core.task;

/**
 * Hears about the end of a task run by a TaskProcessor.
 */
public interface OnTaskCompleteListener {

    void onTaskComplete(String action, TaskResult result);
}
