/*
 * Delayed step after a successful scan that reports RESULT_OK to the host activity, then closes
 * the dialog.
 */
package com.lanrilor.login.fingerprint;

import android.app.Activity;

class SuccessDismissRunnable implements Runnable
{
    final FingerPrintDialog dialog;

    SuccessDismissRunnable(FingerPrintDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        // Skips everything if the dialog has been detached or paused during the delay, so no
        // result is reported then.
        if (dialog.isAdded() && dialog.isResumed())
        {
            ((DialogResultCallBack) dialog.getActivity()).onDialogResult(Activity.RESULT_OK);
            dialog.dismiss();
        }
    }
}
