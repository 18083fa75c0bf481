package com.lanrilor.login.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.auth.PasscodeManager;
import com.lanrilor.login.ui.fragments.FingerPrintHelper;
import com.lanrilor.login.ui.fragments.LoginFragmentListener;
import com.lanrilor.login.ui.fragments.SDKEnterPasscodeFragment;
import com.lanrilor.login.ui.fragments.SDKSetPasscodeFragment;
import com.lanrilor.login.ui.presenter.PasscodePresenter;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

/**
 * Activity hosting the passcode fragments. All necessary passcode operations are performed via PasscodeManager.
 */

public class SDKPasscodeActivity extends SDKAuthBaseActivity
        implements PasscodePresenter, LoginFragmentListener, SDKContextHelper.AWContextCallBack {

    private PasscodeManager passcodeHelper;
    /**
     * Set while a passcode change is in progress.
     */
    private boolean passcodeChangePending;

    private boolean newPasscodeMode;
    private boolean registerForSso;
    private Fragment currentFragment;

    /**
     * A null fragment is ignored. Each fragment is added to the back stack, so a back press
     * returns to the previous passcode screen.
     */
    private void showFragment(final Fragment fragment)
    {
        if(fragment != null) {
            this.currentFragment = fragment;
            getFragmentManager().beginTransaction()
                    .replace(CoreResources.Ids.fragment_container, fragment)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Maps PasscodeManager result codes to UI actions. Code 10 either opens the set-passcode
     * screen, when creating or changing, or finishes authentication. Codes 4, 6 and 11 show the
     * manager's message, and 6 also shows the countdown. Code 5 clears data after a delay, code
     * 101 shows progress, and any other code is ignored.
     */
    private void handleResultCode(final int result) {
        if (result == 10) {
            if (newPasscodeMode || isChangePasscodeRequested()){
                showFragment(SDKSetPasscodeFragment.newInstance(newPasscodeMode, registerForSso));
            }
            else finishAuthentication();
        } else if (result == 5)
            clearDataAfterDelay();
        else if (result == 6)
        {
            displayMessage(passcodeHelper.getErrorMessage(result, getApplicationContext()));
            showCountdownDialog();
        }
        else if (result == 4)
        {
            displayMessage(passcodeHelper.getErrorMessage(result, getApplicationContext()));
        }
        else if (result == 101)
        {
            showProgressDialog(CoreResources.StringIds.request_in_progress_message);
        }
        else if (result == 11) {
            displayMessage(passcodeHelper.getErrorMessage(result, getApplicationContext()));
        }
    }

    private boolean isPasscodeSetupPending()
    {
        // Setup is pending only when the SDK context is not idle and no passcode is stored yet.
        return SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE &&
                !passcodeHelper.isPasscodeSet();
    }



    /**
     * Asks to validate passcode format used when creating it.
     *
     * @param passcode - passcode string (unlock or create passcode dialog).
     * @return one of the {@link PasscodeManager} enumerated constants.
     */

    @Override
    public int checkPasscodeFormat(final String passcode) {
        return passcodeHelper.checkPasscodeRules(passcode, getApplicationContext());
    }

    /**
     * Asks passcode manager to perform the cryptographic operations for changing passcode.
     *
     * @param currentPasscode - current passcode entered by user
     * @param newPasscode     - new passcode entered by user
     * @return passcode change progress code corresponding to {@link PasscodeManager} constants.
     */

    @Override
    public int matchPasscodes(final String currentPasscode, final String newPasscode) {
        // Set before the call so that a failure is reported as a failed change in onFailed instead
        // of going through the failure state.
        passcodeChangePending = true;
        // Entity id 2 marks this as a change operation; onSuccess branches on it.
        final int result = passcodeHelper.setPasscode(currentPasscode, newPasscode, this, 2, getApplicationContext());
        handleResultCode(result);
        return result;
    }

    @Override
    public void setInputField(final AWInputField inputField) {
        //skipping fingerprint authentication while passcode setup is pending.
        if (!isPasscodeSetupPending()) {
            // Fingerprint unlock is offered only once a passcode exists.
            inputField.setFingerprintListener(new PasscodeFragmentCallback(this));
            FingerPrintHelper.authenticateWithFingerPrint(this, inputField, passcodeHelper.getBiometricMode());
        }
    }

    @Override
    public void showProgressDialog(int resId) {

        // On the enter-passcode screen, non-blocking progress re-enables the next action instead
        // of showing a dialog. Blocking progress always uses the dialog.
        if (currentFragment != null && currentFragment instanceof SDKEnterPasscodeFragment &&
                currentFragment.isAdded() && resId != CoreResources.StringIds.blocking_progress_message) {
            ((SDKEnterPasscodeFragment) currentFragment).enableNextAction();
        }
        else{
            super.showProgressDialog(resId);
        }
    }

    public void displayMessage(final String errorMessage) {

        // Messages are dropped when the current fragment is neither passcode fragment.
        if (currentFragment instanceof SDKEnterPasscodeFragment)
            ((SDKEnterPasscodeFragment) currentFragment).showError(errorMessage);
        else if (currentFragment instanceof SDKSetPasscodeFragment)
            ((SDKSetPasscodeFragment) currentFragment).showError(errorMessage);
    }

    /**
     * Passcode checking is done via PasscodeManager.
     *
     * @param passcode - passcode string entered by user.
     * @return result code corresponding to {@link PasscodeManager} constants.
     */

    @Override
    public int validatePasscode(final String passcode) {

        // Entity id 3 marks a validation; onSuccess uses it to decide whether to continue to the
        // set-passcode screen.
        int result = passcodeHelper.validatePasscode(passcode, this, 3, getApplicationContext());
        handleResultCode(result);
        return result;
    }

    @Override
    public void handleErrorCode(int failureCode) {}

    /**
     * Passcode operation error messages are provided by PasscodeManager.
     *
     * @param operationResult one of the constants corresponding to possible passcode operation failure cause.
     * @return Error message for the event.
     */

    @Override
    public String getErrorMessage(int operationResult) {
        return passcodeHelper.getErrorMessage(operationResult, getApplicationContext());
    }

    /**
     * Asks PasscodeManager about current passcode type - numeric or alphanumeric.
     *
     * @return input type constant.
     */

    @Override
    public int getPasscodeType() {
        return passcodeHelper.getPasscodeType();
    }

    /**
     * This is used to query desired (as opposed to current) input type.
     * Used mainly on change passcode screen, where two views can have different types.
     *
     * @return input type constant.
     */

    @Override
    public int getInputMode() {
        return passcodeHelper.getOriginalPasscodeType();
    }

    /**
     * Shows the authentication activity in login mode to validate credentials
     * before the passcode is changed.
     */
    @Override
    public void submitPasscode() {
        // Authentication is reset before the login screen opens. Request code 10 is matched in
        // onActivityResult.
        passcodeHelper.setAuthenticated(false);
        Intent startAuthIntent = new Intent(this, SDKAuthenticationActivity.class);
        startAuthIntent.putExtra("isLoginMode", true);
        startActivityForResult(startAuthIntent, 10);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The set-passcode screen opens only after a successful login; otherwise the current
        // screen stays.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            showFragment(SDKSetPasscodeFragment.newInstance(false, registerForSso));
        }
    }

    /**
     * Finishes the activity if passcode setup is pending, the SDK is in idle state
     * or a passcode change was requested.
     */
    @Override
    public void onBackPressed() {

        // In these states the whole activity closes instead of popping the fragment back stack.
        if (isPasscodeSetupPending() || SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE ||
                isChangePasscodeRequested()) {
            finish();
        }
        else super.onBackPressed();
    }

    /**
     * Creates appropriate views according to passcode requirement.
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(CoreResources.LayoutIds.passcode_activity);
        passcodeHelper = new PasscodeManager(getApplicationContext());

        // The SSO flag is read only when the context is not idle and the application context is a
        // P2PContext; otherwise it stays false.
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE &&
                (getApplicationContext() instanceof P2PContext)) {
            registerForSso = ((P2PContext) getApplicationContext()).shouldRegisterForSSO();
        }
        if (isPasscodeSetupPending()) {
            newPasscodeMode = false;
            // Any fingerprint dialog is dismissed, since the initial setup screen does not use
            // fingerprint.
            FingerPrintHelper.dismissFingerPrintDialog(getFragmentManager());
            showFragment(SDKSetPasscodeFragment.newInstance(newPasscodeMode, registerForSso));
        } else {

            // A change required by the manager or requested by the caller both put the enter
            // screen into new-passcode mode.
            if (passcodeHelper.isChangePasscodeRequired() || isChangePasscodeRequested()) {
                newPasscodeMode = true;
            } else
                newPasscodeMode = false;
            showFragment(SDKEnterPasscodeFragment.newInstance(newPasscodeMode, registerForSso));
        }
    }

    @Override
    public void onFailed(final LanriLorSDKException exception) {

        // Input is cleared on every outcome, whether success or failure.
        clearInput();
        if (this.passcodeChangePending) {
            // The flag is cleared so later failures are handled through the manager's failure
            // state.
            this.passcodeChangePending = false;
            displayMessage(getString(CoreResources.StringIds.passcode_change_failed_message));
        }
        else handleResultCode(passcodeHelper.getPasscodeFailureState());
    }

    @Override
    public void onSuccess(final int entityId, final Object result) {
        clearInput();
        if (entityId == 2) {
            this.passcodeChangePending = false;
            passcodeHelper.onPasscodeSetSuccess();
        }
        else {
            passcodeHelper.onValidateSuccess();
            // After validation in new-passcode mode, the user moves on to set the new passcode and
            // authentication is not finished yet.
            if (entityId == 3 && newPasscodeMode) {
                showFragment(SDKSetPasscodeFragment.newInstance(false, registerForSso));
                return;
            }
        }
        finishAuthentication();
    }
}
