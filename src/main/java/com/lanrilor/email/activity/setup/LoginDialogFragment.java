/*
 * Keeps the dialog's text in a field. onCreateDialog shows that text, or the progress text while
 * the field is null. setMessage also updates a dialog that is already showing.
 */
package com.lanrilor.email.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.lanrilor.email.R;

/**
 * Dialog of the passcode screen: it shows that the passcode is being checked, then the result of
 * a failed check.
 */
public class LoginDialogFragment extends DialogFragment {

    private String message;

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, LoginDialogFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message == null ? getString(R.string.login_progress) : message)
                .create();
    }

    public void showError(int messageId) {
        setMessage(getString(messageId));
    }

    public void showMaxAttemptsDialog() {
        setMessage(getString(R.string.login_max_attempts));
    }

    private void setMessage(String text) {
        message = text;
        // getDialog is null until the dialog has been created; then only the field is set, and
        // onCreateDialog picks it up later.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(text);
        }
    }
}
