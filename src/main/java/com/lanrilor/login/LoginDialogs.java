/*
 * Static helpers that build SDK dialog fragments and show them on an activity's fragment manager
 * under fixed tags, plus a device feature check. Each show call creates a new dialog instance.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.login.ui.fragments.SDKInfoDialog;
import com.lanrilor.login.ui.presenter.RetryListener;

public class LoginDialogs {

    private static final String logTag = LoginDialogs.class.getSimpleName();

    public static void showInfoDialog(String message, String title, Activity activity) {
        SDKInfoDialog sdkInfoDialog = new SDKInfoDialog(message, title);
               sdkInfoDialog.show(activity.getFragmentManager(), "error_info_dialog");
    }


    /**
     * The finishOnOK argument only sets whether the dialog fragment is cancelable; the listeners
     * and button labels go straight to SDKErrorDialog.
     */
    public static void showErrorDialogWithListeners(String title, String errorMessages, Activity activity, DialogInterface.OnClickListener positiveListener,
                                                    String positiveButtonText, DialogInterface.OnClickListener negativeListener, String negativeButtonText, boolean finishOnOK) {
        SDKErrorDialog sdkErrorDialog = new SDKErrorDialog(title, errorMessages, positiveListener, positiveButtonText, negativeListener, negativeButtonText);
        sdkErrorDialog.setCancelable(finishOnOK);
        sdkErrorDialog.show(activity.getFragmentManager(), "error_dialog_with_custom_listeners");

    }

    /**
     * Uses the shared error title and leaves the handling of finishOnOK to SDKErrorDialog.
     */
    public static void showErrorMessage(String message, boolean finishOnOK, Activity activity) {
        SDKErrorDialog sdkErrorDialog = new SDKErrorDialog(activity.getString(CoreResources.StringIds.errorTitle), message, finishOnOK);
        sdkErrorDialog.show(activity.getFragmentManager(), "error_dialog");
    }

    /**
     * setCancelable(false) makes the fragment non-cancelable; the cancellable argument is passed
     * only to the SDKErrorDialog constructor, together with the retry flag.
     */
    public static void showErrorDialogWithCallback(String message, boolean isRetryEnabled, Activity activity, RetryListener listener, boolean cancellable) {
        SDKErrorDialog sdkErrorDialog = new SDKErrorDialog(activity.getString(CoreResources.StringIds.errorTitle), message, isRetryEnabled, cancellable);
        sdkErrorDialog.setListener(listener);
        sdkErrorDialog.setCancelable(false);
        sdkErrorDialog.show(activity.getFragmentManager(), "error_dialog");
    }

    /**
     * True only if the device reports both a camera and landscape screen support.
     */
    public static boolean hasCameraAndLandscape(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA) && manager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
    }
}
