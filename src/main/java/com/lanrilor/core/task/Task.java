package com.lanrilor.core.task;

/**
 *
 * Defines a task operation for login workflow. All tasks that are included in the login workflow need to implement this
 * interface. {@link Task#execute()} operation returns a {@link TaskResult} class that contains the results
 * of the execution.
 */
public interface Task {

    /*
     * Defines task logic
     */
    TaskResult execute();

    /*
     * Defines post execution logic, run after the listener has been notified
     */
    void onPostExecute(TaskResult taskResult);

    /**
     * The action sent to listeners with the result; null or empty means no notification.
     */
    String getTaskAction();

}
