/*
 * Deferred broadcast, tag 2: when run, it wraps the stored Intent in a RebroadcastIntent, applies
 * the app's package name through Utility.withPackage, and sends it from the application context.
 */
package com.lanrilor.emailcommon.locked;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.logging.LogHelper;

class BroadcastAction extends BaseAction {

    BroadcastAction(Intent blah) {
        super(blah);
    }

    BroadcastAction(String blah) {
        super(blah);
    }

    Intent createIntent(Context context) {
        final Intent baseIntent = getIntent();
        final RebroadcastIntent finalIntent = new RebroadcastIntent(baseIntent);
        return Utility.withPackage(finalIntent, context.getPackageName());
    }

    @Override
    public int getType() {
        // Must match case 2 in ActionFactory.create so a stored broadcast is rebuilt as this
        // class.
        return 2;
    }

    @Override
    public void execute() {
        final Context ctx = Email.getAppContext();
        final Intent intent = createIntent(ctx);
        try {
            ctx.sendBroadcast(intent);
        } catch (SecurityException exp) {
            LogHelper.warn("BroadcastAction", "Unable to broadcast intent : " + intent);
        }
    }
}
