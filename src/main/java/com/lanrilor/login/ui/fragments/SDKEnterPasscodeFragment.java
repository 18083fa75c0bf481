/*
 * Passcode entry screen that validates typed input through the hosting activity acting as
 * PasscodePresenter and shows the presenter's error text on failure. onAttach requires the host to
 * implement both LoginFragmentListener and PasscodePresenter. onViewCreated then wires the fields
 * only while the login context is active and may hand the field to the presenter. The newInstance
 * flags live in plain fields and persist because the instance is retained.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.presenter.PasscodePresenter;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public class SDKEnterPasscodeFragment extends BrandingFragment implements View.OnClickListener, AWInputField.NextActionListener {

    private AWInputField passcodeField;
    private AppCompatButton submitButton;
    private PasscodePresenter listener;
    private TextWatcher textWatcher;
    private boolean showHint;
    private boolean confirmMode;

    public static SDKEnterPasscodeFragment newInstance(boolean confirmMode,boolean showHint){
        SDKEnterPasscodeFragment fragment = new SDKEnterPasscodeFragment();
        fragment.showHint = showHint;
        fragment.confirmMode = confirmMode;
        return fragment;
    }

    private void initViews(View view){
        passcodeField= (AWInputField) view.findViewById(CoreResources.Ids.passcodeInput);
        // The hint is shown through the field's error text and mirrored as the content description
        // for accessibility; confirmMode picks the confirmation wording.
        if( confirmMode==false) {
            passcodeField.setError(getString(CoreResources.StringIds.passcodeEntryHint));
            passcodeField.setContentDescription(getString(CoreResources.StringIds.passcodeEntryHint));
        }
        else {
            passcodeField.setError(getString(CoreResources.StringIds.passcodeConfirmEntryHint));
            passcodeField.setContentDescription(getString(CoreResources.StringIds.passcodeConfirmEntryHint));
        }
        nextActionView = (AWNextActionView) view.findViewById(CoreResources.Ids.nextAction);
        nextActionView.setOnClickListener(this);
        textWatcher = new AWEmptyTextWatcher(nextActionView, passcodeField);
        passcodeField.addTextWatcher(textWatcher);
        submitButton = (AppCompatButton) view.findViewById(CoreResources.Ids.submitButton);
        // Presenter input mode 1 gives a numeric password field and 2 an alphanumeric one; any
        // other value leaves the field's own default mode.
        int inputType = listener.getInputMode();
        if (inputType == 1) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        } else if (inputType == 2) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);

        }
        // Both the keyboard action and a tap on nextActionView end in this fragment: the editor
        // listener calls onNextAction and onClick handles the tap.
        passcodeField.setEditorActionListener(new AWInputField.NextActionEditorListener(this,nextActionView));
        submitButton.setOnClickListener(this);
    }
    private void verifyPasscode(){
        String password = passcodeField.getEditText().getText().toString();
        int validPasscode = listener.validatePasscode(password);
        // any code other than 10 is an error
        if (validPasscode != 10) {
            String message = listener.getErrorMessage(validPasscode);
            // An empty or null message leaves the field as it was, so the typed text stays and no
            // error appears.
            if (!TextUtils.isEmpty(message)) {
                showError(message);
            }

        }
    }


    @Override
    public void onNextAction(TextView textView) {
        verifyPasscode();
    }

    public void showError(String error){
        passcodeField.getEditText().setText("");
        nextActionView.showProgress(false);
        passcodeField.setError(error);
    }

    public void enableNextAction(){
        nextActionView.showProgress(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with IllegalArgumentException unless the activity implements both interfaces,
        // since later code casts it to each.
        if(!(activity instanceof LoginFragmentListener) || !(activity instanceof PasscodePresenter)){
            throw new IllegalArgumentException();
        }
        listener = (PasscodePresenter)activity;
    }


    @Override
    public void onClick(View view) {
        // Only the submit button and nextActionView get this listener, so the else branch is the
        // next-action tap, which validates instead of submitting.
        if (view.getId() == CoreResources.Ids.submitButton) {
            listener.submitPasscode();
        } else {
            verifyPasscode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CoreResources.LayoutIds.enterPasscodeFragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the context is inactive the fields stay unbound and no listeners are set, though
        // the optional section is still handled below.
        if(((LoginFragmentListener)getActivity()).isContextActive()) {
            initViews(view);
            // The presenter gets the field only outside confirm mode and only once the SDK context
            // has left IDLE.
            if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE && !confirmMode) {
                listener.setInputField(passcodeField);
            }
        }
        if (!showHint) {
            view.findViewById(CoreResources.Ids.optionalSection).setVisibility(View.GONE);
        }
    }
}
