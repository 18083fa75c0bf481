/*
 * Runnable that delivers one finished settings fetch to a set of listeners. Each listener gets
 * onSuccess with the configuration if the result succeeded, or onFailure with the result
 * otherwise. The listener is then removed from the helper's mActionCompleteListeners.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.configuration.BaseConfiguration;
import com.lanrilor.util.Logger;

import java.util.Set;

class ListenerNotifyTask implements Runnable {

    final SDKFetchSettingsHelper helper;
    final Set listeners;
    final TaskResult result;
    final BaseConfiguration configuration;

    ListenerNotifyTask(SDKFetchSettingsHelper helper, Set listeners, TaskResult result, BaseConfiguration configuration) {
        this.helper = helper;
        this.listeners = listeners;
        this.result = result;
        this.configuration = configuration;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {

        // The raw Set is cast without a check, so every element must be an
        // ISdkFetchSettingsListener or the loop fails with ClassCastException.
        for (ISdkFetchSettingsListener listener : (Set<ISdkFetchSettingsListener>) listeners) {
            if (result.isSuccess()) {
                Logger.d("SDKFetchSettingsHelper: ", "listener success notify");
                listener.onSuccess(configuration);
            } else {
                listener.onFailure(result);
            }
            helper.mActionCompleteListeners.remove(listener);
        }
    }
}
