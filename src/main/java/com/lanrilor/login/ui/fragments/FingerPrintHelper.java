/*
 * Static helpers for fingerprint login on a password field. authenticateWithFingerPrint sets up
 * the field according to the status that FingerPrintDialog.getFingerprintStatus returns. The other
 * two methods show or remove the fingerprint dialog fragment. Both find the dialog by the same
 * "FingerPrintDialog" tag, so showing replaces any dialog already present.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.lanrilor.login.fingerprint.FingerPrintDialog;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

public class FingerPrintHelper
{
    public static void authenticateWithFingerPrint(Activity activity, AWInputField passwordField, int biometricMode)
    {
        // With a null activity or field the call does nothing.
        if (activity != null && passwordField != null)
        {
            int status = FingerPrintDialog.getFingerprintStatus(activity.getApplicationContext(), biometricMode);
            switch (status)
            {
                // Status 3 turns fingerprint off and removes the icon. Status 2 turns it on
                // without opening the dialog. Status 1 also opens the dialog at once. Any other
                // status leaves the field unchanged.
                case 3:
                    passwordField.setFingerprintEnabled(false);
                    passwordField.removeFingerprintIcon();
                    break;
                case 2:
                    passwordField.setFingerprintEnabled(true);
                    passwordField.enableFingerprint();
                    break;
                case 1:
                    passwordField.setFingerprintEnabled(true);
                    showFingerPrintDialog(activity.getFragmentManager());
                    passwordField.setFingerprintEnabled(true);
                    passwordField.enableFingerprint();
                    break;
                default:
                    //Do Nothing
                    break;
            }
        }
    }

    public static void dismissFingerPrintDialog(FragmentManager fragmentManager)
    {
        Fragment dialog = fragmentManager.findFragmentByTag("FingerPrintDialog");
        // When no dialog with the tag is attached, nothing is removed.
        if (dialog != null)
        {
            fragmentManager
                    .beginTransaction()
                    .remove(dialog)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public static void showFingerPrintDialog(FragmentManager fragmentManager)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("FingerPrintDialog");
        if (prev != null)
        {
            // The old dialog is removed in the same transaction that is later passed to show with
            // the new dialog.
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);

        // Create and show the dialog.
        FingerPrintDialog mFragment = new FingerPrintDialog();
        mFragment.show(transaction, "FingerPrintDialog");
    }
}
