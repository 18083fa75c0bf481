/*
 * Runs the passcode screens, choosing in onCreate from the intent action between a login dialog
 * that checks the entry against the stored passcode and a form to set or change the passcode. When
 * no passcode is set and the type is not ACTIVE_DIRECTORY, the set form is forced and the request
 * is marked first-time. Form input is validated on each keystroke against the configured
 * PasscodeType, which enables or disables submit, and submitPasscode saves through
 * PasscodePolicy2. Failed logins are counted in failedAttempts and also written to SettingsHelper
 * so onCreate can reload them, and reaching the maximum wipes data.
 */
package com.lanrilor.email.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilor.email.AppConfig;
import com.lanrilor.email.R;
import com.lanrilor.email.activity.setup.LoginDialogFragment;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums.PasscodeType;
import com.lanrilor.email.utility.EmailUtility;

public class LoginActivity extends Activity implements View.OnClickListener {

    private LoginDialogFragment loginDialog;

    private EditText passwordField;

    private EditText previousPasswordField;

    private EditText confirmPasswordField;

    Button submitButton;

    private boolean changingPasscode;

    private SettingsHelper settings;

    private PasscodeType passcodeType;

    /**
     * Bundle keys for the three fields' text across recreation; restoreState reads them back.
     */
    private String oldPasswordKey = "old_password";

    private String passwordKey = "password";

    private String confirmPasswordKey = "confrom_password";

    /**
     * Set to true only in verifyPassword when the attempt limit is reached; nothing here sets it
     * back to false.
     */
    public static Boolean lockedOut = false;

    /**
     * Mirrors the stored failed-attempt count: it is loaded at the end of onCreate and written
     * back after each change.
     */
    public int failedAttempts;

    /**
     * 1 marks a first-time set request, whose cancel leaves the app locked; the value comes from
     * the passcodeChangeRequestType extra, with a default of 2.
     */
    private int requestType;

    private AppConfig application;

    public static Boolean getLockedOut() {
        return lockedOut;
    }

    /**
     * Because setFlags follows addFlags and replaces the flags, the intent carries only
     * FLAG_ACTIVITY_CLEAR_TOP. The action selects login, set or change mode in onCreate.
     */
    public static Intent createIntent(Activity activity, String action) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsHelper(this, 1);
        application = AppConfig.getInstance();
        String action = getIntent().getAction();
        // Read before the passcode check because that check may override it with 1.
        requestType = getIntent().getIntExtra("passcodeChangeRequestType", 2);
        try {
            if (!settings.isPasscodeSet()
                    && (settings.getPasscodeType() != PasscodeType.ACTIVE_DIRECTORY)) {
                action = "com.lanrilor.email.ACTION_SET_PASSCODE";
                // first-time passcode request
                requestType = 1;
            }
        } catch (SettingNotFoundException e) {
            // A missing setting is only logged, and the action from the intent is kept.
            Log.w("LanriLorEmail", "Passcode is not set! " + e.getMessage());
        } catch (IllegalStateException e) {
            // An IllegalStateException means passcodes are off, so the activity closes before any
            // view is set up.
            Log.w("LanriLorEmail", "LoginActivity started when passcode is disabled! " + e.getMessage());
            finish();
            return;
        }
        // Login mode uses only the dialog, so the form fields stay null; onSaveInstanceState
        // checks for that.
        if (action.equals("com.lanrilor.email.LOGIN")) {
            showLoginDialog();
        } else {
            if (action.equals("com.lanrilor.email.ACTION_CHANGE_PASSCODE")) {
                changingPasscode = true;
            }
            // Order matters: the layout must exist before initViews finds the fields,
            // changingPasscode must be set before initViews decides whether to show the
            // old-passcode field, and restoreState needs the fields already found.
            setContentView(R.layout.login_activity);
            initViews();
            updateInputTypes();
            restoreState(savedInstanceState);
        }
        try {
            // Loaded in both modes; a missing count starts at 0.
            failedAttempts = settings.getFailedAttemptCount();
        } catch (SettingNotFoundException e) {
            failedAttempts = 0;
        }
    }

    /**
     * Refills only the fields whose text was saved; on first launch the bundle is null and nothing
     * changes.
     */
    private void restoreState(Bundle saveInstanceStae) {
        if (saveInstanceStae != null) {
            if (saveInstanceStae.getString(oldPasswordKey) != null) {
                previousPasswordField.setText(saveInstanceStae.getString(oldPasswordKey));
            }
            if (saveInstanceStae.getString(passwordKey) != null) {
                passwordField.setText(saveInstanceStae.getString(passwordKey));
            }
            if (saveInstanceStae.getString(confirmPasswordKey) != null) {
                confirmPasswordField.setText(saveInstanceStae.getString(confirmPasswordKey));
            }
        }
    }

    private void showLoginDialog() {
        loginDialog = new LoginDialogFragment();
        loginDialog.show(getFragmentManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // passwordField is null in login mode, where there are no form fields to save.
        if (passwordField != null) {
            outState.putString(oldPasswordKey, previousPasswordField.getText().toString());
            outState.putString(passwordKey, passwordField.getText().toString());
            outState.putString(confirmPasswordKey, confirmPasswordField.getText().toString());
        }
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.title_message);
        passwordField = (EditText) findViewById(R.id.password);
        confirmPasswordField = (EditText) findViewById(R.id.conform_password);
        previousPasswordField = (EditText) findViewById(R.id.prev_password);
        submitButton = (Button) findViewById(R.id.submit);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Only the new-passcode field is watched, so validation and the submit button react to it
        // and not to the confirm field.
        passwordField.addTextChangedListener(new PasswordTextWatcher(passwordField));
        titleTextView.setText(getDialogMessage());
        // The old-passcode field is made visible only when changing the passcode; otherwise its
        // visibility comes from the layout.
        if (changingPasscode) {
            previousPasswordField.setVisibility(View.VISIBLE);
        }
        previousPasswordField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Pressing Go on the confirm field submits through PasswordEditorListener, which honours
        // the submit button's enabled state.
        confirmPasswordField.setOnEditorActionListener(new PasswordEditorListener(this));
    }

    /**
     * Package-private so PasswordEditorListener can call it. Checks run in order: the entry is
     * non-empty, the old passcode matches when changing an existing one, the PIN is numeric, the
     * entry is not in the history, and the confirm field matches. Only after the last check does
     * it save, clear the change-pending flag, mark the passcode set, finish and unlock.
     */
    final void submitPasscode() {
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.empty_passcode));
        } else {
            try {
                // If reading the stored passcode throws SettingNotFoundException, the old-passcode
                // check is skipped.
                if (changingPasscode && settings.isPasscodeSet()) {
                	if(!previousPasswordField.getText().toString().equals(settings.getPasscode())) {
                        previousPasswordField.setError(getResources().getString(R.string.previous_passcode_not_match));
                        return;
                    }
                }
            } catch (SettingNotFoundException e) {

            }
            // passcodeType is filled by updateInputTypes during onCreate.
            if (passcodeType == PasscodeType.PIN) {
                try {
                    Integer.parseInt(password);
                } catch (NumberFormatException e) {
                    passwordField.setError(getString(R.string.password_should_contain_pin));
                }
            }
            if (PasscodePolicy2.isInHistory(password)) {
                passwordField.setError(getResources().getString(R.string.using_previous_password));
            } else {
                if (password.equals(confirmPassword)) {
                    PasscodePolicy2.savePasscode(password);
                    settings.setPasscodeChangeStatus(false);
                    settings.setPasscodeSetStatus(true);
                    finish();
                    PasscodePolicy2.setLocked(false);
                } else {
                    confirmPasswordField.setError(getString(R.string.passcode_not_match));
                }
            }
        }
    }

    /**
     * Runs on each edit of the new-passcode field. Whitespace is rejected first, then a length
     * below the minimum, then the rule for the passcode type. Each rejection disables submit, so
     * Go on the keyboard is ignored too. For PIN, any remaining text enables submit, and
     * ACTIVE_DIRECTORY leaves the button as it is.
     */
    private void validatePasscode() {
        PasscodeType type = settings.getPasscodeType();
        String password = passwordField.getText().toString();
        if (PasscodePolicy2.containsWhitespace(password)) {
            passwordField.setError(getString(R.string.remove_space_from_string));
            submitButton.setEnabled(false);
        } else if (PasscodePolicy2.isTooShort(password)) {
            // The resource string takes the minimum length as its format argument.
            String errorMessage = String.format(getResources().getString(
                    R.string.password_short_message), settings.getMinPasscodeLength());
            passwordField.setError(errorMessage);
            submitButton.setEnabled(false);
        } else {
            switch (type) {
                case PIN:
                    submitButton.setEnabled(true);
                    break;
                case COMPLEX:
                    if (PasscodePolicy2.isValidPasscode(password)) {
                        passwordField.setError(null);
                        submitButton.setEnabled(true);
                    } else {
                        String errorMessage = String.format(getResources().getString(
                                R.string.password_should_contain_complex), settings
                                .getMinComplexCharacters());
                        passwordField.setError(errorMessage);
                        submitButton.setEnabled(false);
                    }
                    break;
                case ALPHANUMERIC: {
                    if (!PasscodePolicy2.meetsComplexity(password)) {
                        submitButton.setEnabled(false);
                        // This message is formatted with the minimum passcode length, as the
                        // short-passcode message is.
                        String errorMessage = String.format(getResources().getString(
                                R.string.password_should_contain_alphanumeric), settings
                                .getMinPasscodeLength());
                        passwordField.setError(errorMessage);
                    } else {
                        passwordField.setError(null);
                        submitButton.setEnabled(true);
                    }
                    break;
                }
                case ACTIVE_DIRECTORY:

                    break;
            }
        }
    }

    private void showLoginResult() {
        // The test is equality, not >=: the attempt that reaches the limit shows the max-attempts
        // dialog, and the next verifyPassword call performs the wipe.
        if (failedAttempts == settings.getMaxFailedAttempts()) {
            loginDialog.showMaxAttemptsDialog();
        } else {
            loginDialog.showError(R.string.login_failed_title);
        }
    }

    private class PasswordTextWatcher implements TextWatcher {
        /**
         * The field being edited; only the id R.id.password triggers validation.
         */
        private View view;

        public PasswordTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            int id = view.getId();
            switch (id) {
                case R.id.password:
                    validatePasscode();
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Checks the login dialog's entry. Example with a limit of 5: the fifth wrong entry raises
     * failedAttempts from 4 to 5 and shows the max-attempts dialog. The next call finds 5 >= 5,
     * sets lockedOut, resets the count, calls EmailUtility.wipeData(3) and closes. An empty entry
     * counts as a failure like a wrong one. A correct one records the login time, unlocks and
     * resets the count.
     */
    public void verifyPassword(EditText passwordField) {
        if (failedAttempts >= settings.getMaxFailedAttempts()) {
            Log.i("LanriLorEmail",
                    "User reach maximum no of attempts." + "Showing warning Dialog");
            lockedOut = true;
            settings.setFailedAttemptCount(0);
            EmailUtility.wipeData(3);
            loginDialog.dismiss();
            failedAttempts = 0;
            finish();
        } else {
            if (passwordField.getText().toString() == null
                    || passwordField.getText().toString().equals("")) {
                Log.i("LanriLorEmail",
                        "Eneter password is empty or null showing login dailog again");
                failedAttempts++;
                settings.setFailedAttemptCount(failedAttempts);
                showLoginResult();
            } else {
                String oldPassword = null;
                try {
                    // A missing stored passcode leaves oldPassword null, so no entry can match it.
                    oldPassword = settings.getPasscode();
                } catch (SettingNotFoundException e) {
                }
                if (passwordField.getText().toString().equals(oldPassword)) {
                    Log.i("LanriLorEmail",
                            "Enter password is correct ."
                                    + "Stating Welocme Activity and setting user status logged-in");
                    settings.setPasscodeSetStatus(true);
                    settings.setLastLoginTime(System.currentTimeMillis());
                    PasscodePolicy2.setLocked(false);
                    finish();
                    settings.setFailedAttemptCount(0);
                    loginDialog.dismiss();
                } else {
                    ++failedAttempts;
                    settings.setFailedAttemptCount(failedAttempts);
                    showLoginResult();
                    Log.i("LanriLorEmail",
                            "Enter password is incorrect."
                                    + "No of failed attempt is" + failedAttempts);
                }
            }
        }
    }

    /**
     * ACTIVE_DIRECTORY, and any type not listed, leaves the title empty.
     */
    private CharSequence getDialogMessage() {
        CharSequence message = "";
        Resources r = getResources();
        switch (settings.getPasscodeType()) {
            case PIN:
                message = r.getString(R.string.set_password_dailog_message_pin);
                break;
            case COMPLEX:
                message = r.getString(R.string.set_password_dailog_message_complex);
                break;
            case ALPHANUMERIC:
                message = r.getString(R.string.set_password_dailog_message_alphanumeric);
                break;
        }
        return message;
    }

    /**
     * Also stores passcodeType for submitPasscode. PIN keeps the layout's input type, while
     * ALPHANUMERIC and COMPLEX switch both new-passcode fields to masked text.
     */
    private void updateInputTypes() {
        passcodeType = settings.getPasscodeType();
        switch (passcodeType) {
            case PIN:
                break;
            case ALPHANUMERIC:
            case COMPLEX:
                int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                passwordField.setInputType(inputType);
                confirmPasswordField.setInputType(inputType);
                break;
            default:
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            submitPasscode();
        } else if (view.getId() == R.id.cancel) {
            // first-time passcode request
            if (requestType == 1) {
                // Cancelling the first-time set leaves the app locked; any other cancel only
                // closes the screen.
                PasscodePolicy2.setLocked(true);
            }
            finish();
        }
    }

    /**
     * Finishing in onStop means this screen never comes back from the background; a later launch
     * starts the flow over.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Dismissing the login dialog without logging in locks the app, asks PasscodePolicy2 to
     * finish, then closes this screen.
     */
    public void onDialogDismissed(EditText passwordField) {
        loginDialog.dismiss();
        PasscodePolicy2.setLocked(true);
        PasscodePolicy2.setFinishRequested(true);
        finish();
    }
}
