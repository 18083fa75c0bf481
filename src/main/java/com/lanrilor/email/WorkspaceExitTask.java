package com.lanrilor.email;

import com.lanrilor.email.utility.EmailUtility;

/**
 * Workspace exit mode 1: the agent asks the app to leave the workspace, so the SDK intent service stops and the
 * app's process ends. Runs on its own thread so the intent handler is not blocked.
 */
class WorkspaceExitTask implements Runnable {

    private final LanriLorSDKIntentService service;

    WorkspaceExitTask(LanriLorSDKIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
        EmailUtility.exitApp();
    }
}
