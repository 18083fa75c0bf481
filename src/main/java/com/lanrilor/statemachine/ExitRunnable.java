/*
 * Closes the activity and then ends the whole process with status 0; ErrorMessageQueue passes it
 * to the error dialog as the action to run.
 */
package com.lanrilor.statemachine;

import android.app.Activity;

class ExitRunnable implements Runnable {

    final ErrorMessageQueue queue;
    final Activity activity;

    ExitRunnable(ErrorMessageQueue queue, Activity activity) {
        this.queue = queue;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        System.exit(0);
    }
}
