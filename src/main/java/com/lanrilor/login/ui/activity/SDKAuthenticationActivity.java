package com.lanrilor.login.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.auth.saml.SamlFragment;
import com.lanrilor.core.CoreResources;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.login.ui.fragments.LoginFragmentListener;
import com.lanrilor.login.ui.fragments.SDKTokenFragment;
import com.lanrilor.login.ui.fragments.SDKUserNamePasswordFragment;
import com.lanrilor.login.ui.presenter.PasscodeActivityView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

/**
 * The credentials screen of the login flow. It hosts the username and password fragment, the
 * token fragment that the user can switch to, and the SAML fragment when the console redirects
 * the login to an identity provider. A successful login ends it with RESULT_OK.
 * <p>
 * Extras: "isLoginMode" (a known user signs in again), "isChangeToUserPass" (the policy moved from
 * passcode to credentials).
 */
public class SDKAuthenticationActivity extends SDKAuthBaseActivity
        implements PasscodeActivityView, LoginFragmentListener, SDKContextHelper.AWContextCallBack {

    /** Code sent by the username and password fragment to switch to the token login. */
    private static final int SWITCH_TO_TOKEN = 3;

    private void showFragment(final Fragment fragment, final boolean addToBackStack) {
        if (addToBackStack) {
            getFragmentManager().beginTransaction()
                    .replace(CoreResources.Ids.fragment_container, fragment)
                    .addToBackStack(null).commit();
        } else {
            getFragmentManager().beginTransaction()
                    .replace(CoreResources.Ids.fragment_container, fragment).commit();
        }
    }

    /**
     * A redirect URL from the login type check means SAML; otherwise username and password.
     */
    void showLoginFragment(final String redirectUrl) {
        if (isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(redirectUrl)) {
            showFragment(SamlFragment.newInstance(redirectUrl), false);
        } else if (getFragmentManager().findFragmentById(CoreResources.Ids.fragment_container) == null) {
            showFragment(SDKUserNamePasswordFragment.newInstance(getIntent().getBooleanExtra("isChangeToUserPass", false)), false);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CoreResources.LayoutIds.authentication_activity);
        if (savedInstanceState == null) {
            showLoginFragment(null);
            new SDKContextHelper().fetchLoginType(0, this);
        }
    }

    @Override
    public void onSuccess(final int requestCode, final Object result) {
        runOnUiThread(new LoginTypeRunnable(this, result == null ? null : result.toString()));
    }

    @Override
    public void onFailed(final LanriLorSDKException exception) {
        // Without a login type the username and password login stays.
    }

    @Override
    public void handleErrorCode(final int errorCode) {
        if (errorCode == SWITCH_TO_TOKEN) {
            showFragment(SDKTokenFragment.newInstance(false), true);
        }
    }

    @Override
    public void showMessage(final String message) {
        LoginDialogs.showInfoDialog(message, getString(CoreResources.StringIds.error_dialog_title), this);
    }

    @Override
    public void showError(final String error) {
        LoginDialogs.showErrorMessage(error, false, this);
    }

    /**
     * Called when the failed logins reached the limit: the app data is cleared.
     */
    @Override
    public void getPasscodeType() {
        clearDataAfterDelay();
    }

    /**
     * Called when one login attempt is left: the user is told and input is held for a while.
     */
    @Override
    public void getInputMode() {
        showError(getString(CoreResources.StringIds.passcodeAttemptsRemaining, 1));
        showCountdownDialog();
    }

    /**
     * Whether the user may switch from username and password to a token: only when signing in
     * for the first time; a known user signing in again is offered the fingerprint instead.
     */
    @Override
    public boolean submitPasscode() {
        return !getIntent().getBooleanExtra("isLoginMode", false);
    }

    @Override
    public void onLoginSuccess() {
        finishAuthentication();
    }
}
