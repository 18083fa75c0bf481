/*
 * Deferred service start, tag 1: when run, it starts the stored Intent from the application
 * context and logs the failures it handles.
 */
package com.lanrilor.emailcommon.locked;

import android.content.Intent;

import com.lanrilor.email.Email;
import com.lanrilor.logging.LogHelper;

public class StartServiceAction extends BaseAction {
    public StartServiceAction(Intent blah) {
        super(blah);
    }

    public StartServiceAction(String blah) {
        super(blah);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void execute() {
        Intent realIntent = getIntent();

        try {
            // startService returns null when no matching service exists; that is only logged, and
            // the action still counts as done.
            if (Email.getAppContext().startService(realIntent) == null)
                LogHelper.errorNoTrace("LanriLorEmail", "Service does not exist so cannot be started (%s)", realIntent.toString());

        } catch (SecurityException exp) {
            LogHelper.error("LanriLorEmail", exp, "Failed to execute action (%s)", realIntent.toString());
        }
    }
}
