package com.lanrilor.core.task;

import android.support.annotation.WorkerThread;

/**
 * execute is marked to run on a worker thread and yields the TaskResult that onPostExecute
 * accepts.
 */
public interface ITask
{
	public String getTaskAction();

    @WorkerThread
    public abstract TaskResult execute();
    
    public void onPostExecute(final TaskResult result);
}
