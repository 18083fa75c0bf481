/*
 * Timer listener for command fetching: each timeout queues a CommandSendTask on
 * CommandProcessorQueue with no result callback attached, so completion is not observed here.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.login.timeout.InactivityTimer;

class CommandsSchedulerCallback implements InactivityTimer.TimeoutListener {
    final SDKCommandsFetchHelper helper;

    CommandsSchedulerCallback(SDKCommandsFetchHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTimeout() {

        QueueManager.getInstance().submitRunnable("CommandProcessorQueue", new CommandSendTask(this));
    }
}
