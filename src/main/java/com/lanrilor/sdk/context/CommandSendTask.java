/*
 * Runnable that runs the command send thread's run() inline on this task's thread, but only when
 * the fetch-settings helper's context is a CommandContext; otherwise it does nothing.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.bizlib.command.CommandContext;

class CommandSendTask implements Runnable {


    final CommandsSchedulerCallback mCallback;

    CommandSendTask(CommandsSchedulerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mCallback.helper.mContext instanceof CommandContext) {
            ((CommandContext) mCallback.helper.mContext).getCommandSendThread().run();
        }
    }
}
