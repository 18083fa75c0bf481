/*
 * Callback that receives a task's action string and the TaskResult it produced.
 */
package com.lanrilor.login;

import com.lanrilor.core.task.TaskResult;

public interface OnActionCompleteListener {

    void onActionComplete(String taskAction, TaskResult actionResult);

}
