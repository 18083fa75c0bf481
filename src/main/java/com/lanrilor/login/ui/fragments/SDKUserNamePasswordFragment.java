/*
 * Login screen for a user name and password, checked through an SDKValidateCredentialChain that
 * reports back through onSuccess or onFailed. Submitting locks the inputs with onContextReady,
 * then sends the trimmed user name and the raw password with onAuthSucceeded. Failures with
 * invalid credentials become remaining-attempt feedback. The password field can offer fingerprint
 * login when the SDK context is active and the chain is in authentication mode. The host must
 * implement both LoginFragmentListener and PasscodeActivityView. The stored user name is written
 * back into the form at several lifecycle points.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.analytics.Properties;
import com.lanrilor.core.R;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.ui.presenter.PasscodeActivityView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKValidateCredentialChain;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.Logger;

public class SDKUserNamePasswordFragment extends SDKBaseAuthenticationFragment implements SDKContextHelper.AWContextCallBack
{
    private ScrollView scrollView;
    private AWInputField userNameField;
    private AWInputField passwordField;
    private Button switchModeButton;

    /**
     * Both listeners hold this fragment and call back into it when clicked.
     */
    private View.OnClickListener submitListener = new UserNamePasswordSubmitListener(this);
    private View.OnClickListener switchModeListener = new SwitchAuthModeListener(this);
    private PasscodeActivityView activityView;
    private SDKValidateCredentialChain credentialChain;
    /**
     * A single watcher instance is shared by both fields, so it can react to either one changing.
     */
    private TextWatcher emptyWatcher;

    /**
     * The "isChangeToUserPass" flag stored here is read by isChangeToUserPass to keep fingerprint
     * from being offered.
     */
    public static Fragment newInstance(boolean isChangeToUserPass)
    {
        Fragment passwordFragment = new SDKUserNamePasswordFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("isChangeToUserPass", isChangeToUserPass);
        passwordFragment.setArguments(bundle);
        return passwordFragment;
    }

    private void initViews(View view)
    {
        scrollView = (ScrollView) view.findViewById(R.id.login_option);
        credentialChain = new SDKValidateCredentialChain(this);
        // The chain is asked to remember the user name, and restoreUserName reads it back with
        // getUserName.
        credentialChain.setRememberUserName(true);
        nextActionView = (AWNextActionView) view.findViewById(R.id.next_action);
        nextActionView.setPrimaryText(getString(R.string.join_now));
        nextActionView.setOnClickListener(submitListener);

        userNameField = (AWInputField) view.findViewById(R.id.input_field);
        userNameField.setError(getString(R.string.username_error));
        userNameField.setContentDescription(getString(R.string.username_error));

        passwordField = (AWInputField) view.findViewById(R.id.password_field);
        passwordField.setError(getString(R.string.password_error));
        passwordField.setContentDescription(getString(R.string.password_error));

        // The shared watcher receives the scroll view, the next action view and both fields.
        emptyWatcher = new AWEmptyTextWatcher(scrollView, nextActionView, userNameField, passwordField);
        userNameField.addTextWatcher(emptyWatcher);
        passwordField.addTextWatcher(emptyWatcher);

        passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        passwordField.setEditorActionListener(new AWInputField.NextActionEditorListener(this, nextActionView));

        switchModeButton = (Button) view.findViewById(R.id.switch_mode_button);
        // When submitPasscode is false, the switch button stays invisible but keeps its layout
        // space and gets no click listener.
        if (!activityView.submitPasscode())
        {
            switchModeButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            switchModeButton.setVisibility(View.VISIBLE);
            switchModeButton.setOnClickListener(switchModeListener);
        }

        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE)
        {
            // Fingerprint is offered only if all four conditions hold. The icon listener is set
            // before authenticateWithFingerPrint, so a tap can reopen the dialog later.
            if(credentialChain.isAuthenticationMode() && !activityView.submitPasscode() && !isChangeToUserPass())
            {
                passwordField.setFingerprintListener(new FingerPrintRequestListener(this));

                FingerPrintHelper.authenticateWithFingerPrint(getActivity(), passwordField, credentialChain.getBiometricMode());
            }
        }
        // Fills in the stored user name after all views are set up.
        restoreUserName();
    }

    private boolean isChangeToUserPass()
    {
        Bundle args = getArguments();
        // Missing arguments or a missing key count as false.
        return args != null && args.getBoolean("isChangeToUserPass", false);
    }

    private void restoreUserName()
    {
        // The password is cleared on every call. Focus goes to the password field when a user name
        // is known, and to the user-name field otherwise.
        String userName = credentialChain.getUserName();
        userNameField.getEditText().setText(userName);
        passwordField.getEditText().setText("");
        if (TextUtils.isEmpty(userName))
        {
            userNameField.requestFocus();
        }
        else
        {
            passwordField.requestFocus();
        }
    }

    @Override
    protected void onAuthSucceeded()
    {
        Logger.d("SDKUserNamePasswordFragment", "Login: enter validateAndInitiateLogin");
        // The user name is trimmed, but the password is sent exactly as typed.
        String username = userNameField.getEditText().getText().toString().trim();
        String password = passwordField.getEditText().getText().toString();
        // Credentials are sent only while the next action view is visible; otherwise this does
        // nothing.
        if (nextActionView.getVisibility() == View.VISIBLE)
        {
            nextActionView.showProgress(true);
            Logger.d("SDKUserNamePasswordFragment", "Login: Adding credential validation task to queue");
            // 2 marks username/password credentials
            SDKContextHelper.AWCredentials credentials = new SDKContextHelper.AWCredentials(new LoginCredentials(username, password),
                    2);
            // The result comes back through onSuccess or onFailed, because this fragment is the
            // chain's callback.
            credentialChain.process(credentials);
        }
    }

    @Override
    protected void onContextReady()
    {
        // Focus moves to the next action view and the form container before the three controls are
        // disabled.
        nextActionView.requestFocus();
        ((View) userNameField.getParent()).requestFocus();
        userNameField.setEnabled(false);
        passwordField.setEnabled(false);
        switchModeButton.setEnabled(false);
    }

    @Override
    protected void onAuthFailed()
    {
        // Re-enables everything disabled by onContextReady and puts focus back on the user name.
        userNameField.setEnabled(true);
        passwordField.setEnabled(true);
        switchModeButton.setEnabled(true);
        userNameField.getEditText().requestFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs again after the activity is created, putting the chain's user name back and
        // clearing the password.
        restoreUserName();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (!(activity instanceof LoginFragmentListener))
        {
            // The exception carries no message. The cast below also fails with ClassCastException
            // unless the activity implements PasscodeActivityView.
            throw new IllegalArgumentException();
        }
        activityView = (PasscodeActivityView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its chain and fields across configuration changes, while
        // initViews rebuilds the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sdk_username_password_fragment, container, false);
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        super.onFailed(exception);
        nextActionView.showProgress(false);
        // Only the password is cleared; the user name stays for another try.
        activityView.clearInput();
        passwordField.getEditText().setText("");

        // Retrieve error message
        SDKStatusCode errorCode = exception.getErrorCode();
        String errorMessage = getErrorMessage(errorCode);
        // Only invalid credentials use the fail counters. For a maximum of 3, one failure shows
        // user_pass_fail_message with 2, two call getInputMode, three or more call
        // getPasscodeType, and a maximum of zero or less shows the plain message.
        if(errorCode == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS)
        {
            int numberOfFails = (int)credentialChain.getFailNumber().first;
            int maxFailedNumber = (int)credentialChain.getFailNumber().second;

            if (maxFailedNumber <= 0)
            {
                activityView.showError(errorMessage);
                return;
            }
            if(numberOfFails >= maxFailedNumber)
            {
                activityView.getPasscodeType();
                return;
            }
            else if(maxFailedNumber - numberOfFails == 1)
            {
                activityView.getInputMode();
                return;
            }
            else
            {
                errorMessage = getString(R.string.user_pass_fail_message, maxFailedNumber - numberOfFails);
                activityView.showError(errorMessage);
                return;
            }
        }
        activityView.showError(errorMessage);
    }

    @Override
    public void onSuccess(int context, Object status)
    {
        // Success is passed to the activity and tracked only while isFragmentReady returns true.
        if(isFragmentReady())
        {
            activityView.onLoginSuccess();
            new AnalyticsEvent.EventBuilder().withPeopleProperty("Login Auth Type", Properties.EENROLL_AUTH_TYPE.UNPW).build().track();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // All view setup, the chain and the fingerprint setup are done in initViews.
        initViews(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // This runs after the system has restored the text fields' saved state. So the chain's
        // user name and an empty password replace whatever was restored.
        restoreUserName();
    }
}
