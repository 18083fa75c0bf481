/*
 * Login screen that takes a token and checks it through an SDKValidateCredentialChain, which
 * reports back to this fragment through onSuccess or onFailed. A submit click first locks the form
 * with onContextReady, then reads and sends the token with onAuthSucceeded. Invalid-token failures
 * are turned into remaining-attempt feedback from the chain's fail counters. The host activity
 * must be a PasscodeActivityView. The instance is retained, so fields outlive a recreated view.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.analytics.Properties;
import com.lanrilor.core.R;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.ui.presenter.PasscodeActivityView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKValidateCredentialChain;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.Logger;

public class SDKTokenFragment extends SDKBaseAuthenticationFragment implements SDKContextHelper.AWContextCallBack
{
    /**
     * Log tag taken from the class's simple name.
     */
    private final String tag = SDKTokenFragment.class.getSimpleName();
    private PasscodeActivityView activityView;
    /**
     * The click listeners are created with the fragment itself and hold it as their target.
     */
    private View.OnClickListener submitListener = new TokenFragmentSubmitListener(this);
    private AWInputField tokenField;
    private Button backButton;
    private View.OnClickListener backListener = new TokenFragmentBackListener(this);
    /**
     * Built in onViewCreated, so it is null until the view exists, and onAuthSucceeded depends on
     * it.
     */
    private SDKValidateCredentialChain credentialChain;

    /**
     * The "token_only" flag stored here is read in onViewCreated to decide whether the back button
     * is shown.
     */
    public static SDKTokenFragment newInstance(boolean tokenOnly)
    {
        SDKTokenFragment fragment = new SDKTokenFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("token_only", tokenOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onAuthSucceeded()
    {
        String token = tokenField.getEditText().getText().toString();
        // An empty token only shows a prompt, and no request is sent.
        if (TextUtils.isEmpty(token))
        {
            activityView.showMessage(getActivity().getString(R.string.please_enter_a_token));
        }
        else
        {
            Logger.d(tag, "Adding token validation task to queue");
            nextActionView.showProgress(true);
            // 3 marks token credentials
            SDKContextHelper.AWCredentials regCodeForEndpoint = new SDKContextHelper.AWCredentials(new LoginCredentials("",
                    token), 3);

            // The result arrives asynchronously through onSuccess or onFailed, because the chain
            // was created with this fragment as its callback.
            credentialChain.process(regCodeForEndpoint);
        }
    }

    @Override
    protected void onContextReady()
    {
        // Focus moves to the next action view and the field's container before the inputs are
        // disabled.
        nextActionView.requestFocus();
        ((View) tokenField.getParent()).requestFocus();
        tokenField.setEnabled(false);
        backButton.setEnabled(false);
    }

    @Override
    protected void onAuthFailed()
    {
        // Re-enables the inputs locked by onContextReady and returns focus to the token text.
        tokenField.setEnabled(true);
        backButton.setEnabled(true);
        tokenField.getEditText().requestFocus();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement PasscodeActivityView.
        activityView = (PasscodeActivityView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its chain and listeners across configuration changes, while
        // views are rebuilt through onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sdk_token_fragment, container, false);
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        super.onFailed(exception);
        nextActionView.showProgress(false);
        // The token text is cleared after every failure, whatever the error code.
        tokenField.getEditText().setText("");

        if (exception.getErrorCode() == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN)
        {
            // The pair's first value is the failures so far and its second is the allowed maximum.
            // For a maximum of 5, three failures show the message with 2, four call getInputMode,
            // and five or more call getPasscodeType.
            int numberOfFails = (int)credentialChain.getFailNumber().first;
            int maxFailedNumber = (int)credentialChain.getFailNumber().second;
            // A maximum of zero or less means no limit is tracked, so the plain error message is
            // shown.
            if (maxFailedNumber <= 0)
            {
                activityView.showError(getErrorMessage(exception.getErrorCode()));
                return;
            }

            // handle errors
            if (numberOfFails >= maxFailedNumber)
            {
                activityView.getPasscodeType();
            }
            else if (maxFailedNumber - numberOfFails == 1)
            {
                activityView.getInputMode();
            }
            else
            {
                String errorMessage = getString(R.string.credentials_fail_message, maxFailedNumber - numberOfFails);
                activityView.showError(errorMessage);
            }
            return;
        }
        // Retrieve error message
        activityView.showError(getErrorMessage(exception.getErrorCode()));
    }

    @Override
    public void onSuccess(int context, Object status)
    {
        activityView.onLoginSuccess();
        // Records the token login type as a people property in analytics.
        new AnalyticsEvent.EventBuilder().withPeopleProperty("Login Auth Type", Properties.EENROLL_AUTH_TYPE.TOKEN).build().track();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);
        Bundle args = getArguments();
        // Missing arguments count as false, which keeps the back button visible.
        boolean tokenOnly = args != null ? args.getBoolean("token_only") : false;
        nextActionView = (AWNextActionView) view.findViewById(R.id.next_action);
        nextActionView.setOnClickListener(submitListener);

        tokenField = (AWInputField) view.findViewById(R.id.input_field);
        tokenField.setError(getString(R.string.token_label));
        tokenField.setContentDescription(getString(R.string.token_label));
        tokenField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        // AWEmptyTextWatcher is given the next action view and this field. The editor action
        // listener ties the keyboard action to this fragment and the next action view.
        tokenField.addTextWatcher(new AWEmptyTextWatcher(nextActionView, tokenField));
        tokenField.setEditorActionListener(new AWInputField.NextActionEditorListener(this, nextActionView));

        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(backListener);

        // A new chain is created each time the view is created, replacing the previous one on the
        // retained instance.
        credentialChain = new SDKValidateCredentialChain(this);
        if (tokenOnly)
        {
            // GONE also removes the button from the layout, not just from sight.
            backButton.setVisibility(View.GONE);
        }
        tokenField.requestFocus();
    }
}
