/*
 * Two-step passcode creation screen: the user types a passcode, advances to a confirmation field
 * in a ViewSwitcher, and the hosting activity, acting as PasscodePresenter, checks the pair. A
 * result code other than 10 clears both fields, shows the presenter's message on the visible field
 * and refocuses the first field. showError lets the host push an error back and return to the
 * first step. Views are wired only while the login context is active, and the retained instance
 * keeps the newInstance flags.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.presenter.PasscodePresenter;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

public class SDKSetPasscodeFragment extends BrandingFragment implements View.OnClickListener,AWInputField.NextActionListener {

    AWInputField passcodeField;
    AWInputField confirmField;
    private ViewSwitcher viewSwitcher;
    private boolean isNewPasscode ;
    private boolean showSkipButton;
    PasscodePresenter passcodeManager;

    /**
     * Watchers are created with the fragment and reused each time initViews wires a new view.
     */
    private TextWatcher firstWatcher  = new PasscodeConfirmWatcher(this);
    private TextWatcher confirmWatcher = new PasscodeStrengthWatcher(this);



    public static SDKSetPasscodeFragment newInstance(boolean isNewPasscode,boolean showSkip){
        SDKSetPasscodeFragment fragment = new SDKSetPasscodeFragment();
        fragment.showSkipButton = showSkip;
        fragment.isNewPasscode = isNewPasscode;
        return  fragment;
    }

    private void initViews(View parent){
        nextActionView= (AWNextActionView) parent.findViewById(CoreResources.Ids.nextAction);
        nextActionView.setOnClickListener(this);
        passcodeField= (AWInputField) parent.findViewById(CoreResources.Ids.passcodeInput);
        passcodeField.setError(getString(CoreResources.StringIds.newPasscodeHint));
        passcodeField.setContentDescription(getString(CoreResources.StringIds.newPasscodeHint));
        confirmField= (AWInputField) parent.findViewById(CoreResources.Ids.confirmPasscodeInput);
        // The cast holds because ViewSwitcher is a FrameLayout; zero margins line the confirm
        // field up with the switcher's edges.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) confirmField.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        confirmField.setLayoutParams(layoutParams);
        confirmField.setError(getString(CoreResources.StringIds.confirmPasscodeHint));
        confirmField.setContentDescription(getString(CoreResources.StringIds.confirmPasscodeHint));
        confirmField.addTextWatcher(firstWatcher);

        viewSwitcher = (ViewSwitcher) parent.findViewById(CoreResources.Ids.passcodeSwitcher);

        // Passcode type 1 makes both fields numeric and 2 alphanumeric; other values keep the
        // fields' default mode, and both fields always share one mode.
        int inputType = passcodeManager.getPasscodeType();
        if (inputType == 1) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        } else if (inputType == 2) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
            confirmField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }
        passcodeField.addTextWatcher(confirmWatcher);
        passcodeField.setEditorActionListener(new AWInputField.NextActionEditorListener(this, nextActionView));
        confirmField.addTextWatcher(firstWatcher);
        confirmField.setEditorActionListener(new AWInputField.NextActionEditorListener(this,nextActionView));
        ((View)passcodeField.getParent()).requestFocus();
    }

    // First press moves on to the confirmation field, the second one submits
    private void handleNextAction(){
        // Compares by identity against the switcher's current child, so both fields must be direct
        // children of viewSwitcher; any other child makes this a no-op. Trace: the first tap finds
        // passcodeField, so showNext moves to confirmField; the second tap finds confirmField and
        // submits.
        if(viewSwitcher.getCurrentView()==passcodeField){
            viewSwitcher.showNext();
            nextActionView.setVisibility(View.INVISIBLE);
            confirmField.setError(getString(CoreResources.StringIds.confirmPasscodeHint));
            confirmField.requestFocus();
        }
        else if( viewSwitcher.getCurrentView()==confirmField){
            submitPasscodes();
            this.nextActionView.showProgress(true);
        }
    }

    private void submitPasscodes() {
        String first = passcodeField.getEditText().getText().toString();
        String confirm = confirmField.getEditText().getText().toString();
        // Example: the presenter returns 10 and nothing else happens here; any other code, say 4,
        // fetches the message for 4 and resets the form.
        int matchPassword = passcodeManager.matchPasscodes(first, confirm);
        // any code other than 10 is an error
        if (matchPassword != 10) {
            String message = passcodeManager.getErrorMessage(matchPassword);
            passcodeField.getEditText().setText(null);
            confirmField.getEditText().setText(null);
            this.nextActionView.showProgress(false);
            this.nextActionView.setVisibility(View.INVISIBLE);
            ((AWInputField)viewSwitcher.getCurrentView()).setError(message);
            passcodeField.requestFocus();
        }
    }

    @Override
    public void onNextAction(TextView textView) {
        int id = textView.getId();
        // Matches by edit text id: the first field's action advances like a tap, and the confirm
        // field's action submits directly without turning on progress.
        if( id== passcodeField.getEditText().getId()){
            handleNextAction();
        }
        else if( id ==confirmField.getEditText().getId()){
            submitPasscodes();
        }
    }

    public void showError(String errorString){
        // Steps back to the first field so the error and the retry both start there; if it is
        // already showing, nothing switches.
        if( viewSwitcher.getCurrentView()== confirmField){
            viewSwitcher.showPrevious();
        }
        ((AWInputField)viewSwitcher.getCurrentView()).setError(errorString);
        nextActionView.setVisibility(View.INVISIBLE);
        nextActionView.showProgress(false);
        nextActionView.setPrimaryText(getString(CoreResources.StringIds.nextActionText));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!(activity instanceof LoginFragmentListener) && !(activity instanceof PasscodePresenter)){
            throw new IllegalArgumentException();
        }
        passcodeManager = (PasscodePresenter)activity;
    }


    @Override
    public void onClick(View view) {
        // A tap always goes through handleNextAction, which decides between advancing and
        // submitting.
        handleNextAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CoreResources.LayoutIds.setPasscodeFragment, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(((LoginFragmentListener)getActivity()).isContextActive()) {
            initViews(view);
        }
        // The optional section is set in both directions, whether or not the views were wired
        // above.
        if (!showSkipButton) {
            view.findViewById(CoreResources.Ids.optionalSection).setVisibility(View.GONE);
        }
        else {
            view.findViewById(CoreResources.Ids.optionalSection).setVisibility(View.VISIBLE);
        }
    }

}
