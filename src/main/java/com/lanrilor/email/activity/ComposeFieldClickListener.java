/*
 * Handles taps on compose fields. When an IRM policy exists and forbids editing recipients, a tap
 * on the to, cc or bcc field shows a restriction message instead. Any other field, or any field
 * when editing is allowed, simply receives focus.
 */
package com.lanrilor.email.activity;

import android.view.View;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

class ComposeFieldClickListener implements View.OnClickListener {
	final MessageCompose compose;
	final int fieldId;
	final View field;
	
	ComposeFieldClickListener(MessageCompose compose, int fieldId, View field) {
		this.compose = compose;
		this.fieldId = fieldId;
		this.field = field;
	}
	
	@Override
    public void onClick(View arg0) {
        if (compose.irmPolicy != null && !compose.irmPolicy.canEditRecipients() &&
                (fieldId == R.id.to
                || fieldId == R.id.cc
                || fieldId == R.id.bcc)) {
            ErrorDialogs.showMessage(Email.getAppContext(), R.string.irm_restriction_msg);
        } else {
            field.requestFocus();
        }

    }
}
