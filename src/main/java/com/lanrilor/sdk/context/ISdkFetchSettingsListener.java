package com.lanrilor.sdk.context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.configuration.BaseConfiguration;

/**
 * Callback contract for settings fetches; implementations are held weakly by the fetch helper, so
 * the caller must keep a strong reference until notified.
 */
public interface ISdkFetchSettingsListener {

    /**
     * callback if task is success
     * @param configuration the fetched configuration
     */
    public void onSuccess(BaseConfiguration configuration);

    /**
     * call back if task is failure
     * @param taskResult the result of the task
     */
    public void onFailure(TaskResult taskResult);
 }
