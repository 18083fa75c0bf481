/*
 * Delayed dismiss after a lock-out error; it runs only while the dialog is still added and
 * resumed.
 */
package com.lanrilor.login.fingerprint;

class TimeoutDismissRunnable implements Runnable
{
    final FingerPrintDialog dialog;

    TimeoutDismissRunnable(FingerPrintDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (dialog.isAdded() && dialog.isResumed())
        {
            dialog.dismiss();
        }
    }
}
