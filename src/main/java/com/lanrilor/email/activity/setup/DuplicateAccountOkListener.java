/*
 * Confirm button of the duplicate-account dialog. It dismisses the dialog, finishes the hosting
 * activity and starts the startup activity from it.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

import com.lanrilor.email.activity.StartupActivity;

class DuplicateAccountOkListener implements DialogInterface.OnClickListener {
    final DuplicateAccountDialogFragment fragment;

    DuplicateAccountOkListener(DuplicateAccountDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int whichButton) {
        this.fragment.dismiss();
        // finish only schedules the close, so the activity is still usable as the launching
        // context on the next line.
        this.fragment.getActivity().finish();
        StartupActivity.startStartupActivity(this.fragment.getActivity());
    }
}
