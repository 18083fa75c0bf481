/*
 * Host activity contract for FingerPrintDialog, which receives RESULT_OK after a successful scan.
 */
package com.lanrilor.login.fingerprint;

public abstract interface DialogResultCallBack
{
    public abstract void onDialogResult(int resultCode);
}
