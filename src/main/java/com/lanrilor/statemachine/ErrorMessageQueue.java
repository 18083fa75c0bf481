package com.lanrilor.statemachine;

import android.app.Activity;

import com.lanrilor.email.R;
import com.lanrilor.email.activity.ErrorDialogs;

import java.util.LinkedList;

/**
 * Queue of error messages; each one is shown in a dialog that closes the app.
 */

public class ErrorMessageQueue {

    private final LinkedList<String> pendingErrors = new LinkedList<>();

    public void showNextError(final Activity activity){
        // poll returns null on an empty queue, so calling this with nothing pending does nothing.
        final String errorMessage = pendingErrors.poll();
        if (errorMessage != null) {
            String positiveText = activity.getString(R.string.okay_action);

            // Only one error is shown, and dismissing it ends the process, so later queued errors
            // are never shown.
            ErrorDialogs.showErrorDialog(activity, activity.getString(R.string.initialization_error_dialog_title), positiveText, errorMessage,
                    new ExitRunnable(this, activity));
        }
    }
}
