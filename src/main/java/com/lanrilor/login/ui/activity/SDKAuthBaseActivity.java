package com.lanrilor.login.ui.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.fingerprint.DialogResultCallBack;
import com.lanrilor.sdk.SDKClearActionImpl;

/**
 * Base of the screens that authenticate the user (passcode, credentials): a progress dialog, a
 * countdown that holds input after too many failures, the wipe after the last one, and the
 * finish that hands RESULT_OK back to the login flow.
 */
public abstract class SDKAuthBaseActivity extends SDKSplashBaseActivity implements DialogResultCallBack {

    /** Input is held this long when one attempt is left. */
    private static final long COUNTDOWN_MILLIS = 30000;
    /** The message is shown this long before the data is cleared. */
    private static final long CLEAR_DATA_DELAY_MILLIS = 3000;

    ProgressDialog progressDialog;
    private final Handler handler = new Handler();

    static void onCountdownFinished(SDKAuthBaseActivity activity) {
        activity.dismissProgressDialog();
    }

    /**
     * Asked by the caller with the extra "awsdk_change_passcode".
     */
    protected boolean isChangePasscodeRequested() {
        return getIntent().getBooleanExtra("awsdk_change_passcode", false);
    }

    public void showProgressDialog(int resId) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empties the secret (passcode or password) that the focused field holds.
     */
    public void clearInput() {
        View focused = getCurrentFocus();
        if (focused instanceof EditText) {
            int variation = ((EditText) focused).getInputType() & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
                ((EditText) focused).setText(null);
            }
        }
    }

    void clearAppDataOnMaxAttempts() {
        new SDKClearActionImpl(getApplicationContext()).clearAll();
    }

    protected void showCountdownDialog() {
        showProgressDialog(CoreResources.StringIds.blocking_progress_message);
        new AuthCountdownTimer(this, COUNTDOWN_MILLIS, 1000).start();
    }

    protected void clearDataAfterDelay() {
        showProgressDialog(CoreResources.StringIds.blocking_progress_message);
        handler.postDelayed(new FinishAffinityRunnable(this, this), CLEAR_DATA_DELAY_MILLIS);
    }

    protected void finishAuthentication() {
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A recognised fingerprint authenticates like the typed input.
     */
    @Override
    public void onDialogResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            finishAuthentication();
        }
    }

}
