/*
 * Runnable that the account callback posts through runOnUiThread to show a cancelable alert with a
 * fixed title resource and a message built from resId and formatArgs.
 */
package com.lanrilor.email.configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrilor.email.Email;

// Shows the setup failure dialog; its button finishes the current activity.
final class EmailCommonConfigurationUtilErrorDialog implements Runnable {
    final int resId;
    final Object[] formatArgs;

    EmailCommonConfigurationUtilErrorDialog(int resId, Object[] formatArgs) {
        this.resId = resId;
        this.formatArgs = formatArgs;
    }

    /**
     * Reads currentActivity when it runs, not when it is created, so an activity must be attached
     * at that moment.
     */
    public final void run() {
        new AlertDialog.Builder(EmailCommonConfigurationUtil.currentActivity).setIconAttribute(16843605).setTitle(Email.b().getString(2131230860)).setMessage(Email.b().getString(this.resId, this.formatArgs)).setCancelable(true).setPositiveButton(Email.b().getString(2131230856), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EmailCommonConfigurationUtil.currentActivity.finish();
            }
        }).show();
    }
}
