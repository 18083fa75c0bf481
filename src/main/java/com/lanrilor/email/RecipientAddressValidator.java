package com.lanrilor.email;

import android.widget.AutoCompleteTextView;

import com.lanrilor.emailcommon.mail.Address;

/**
 * Validator for addresses in mail recipient fields.
 */
public class RecipientAddressValidator implements AutoCompleteTextView.Validator {
    /**
     * Checks to see if the text field contains a valid email address.
     */
    @Override
    public boolean isValid(CharSequence text) {
        // Any text yielding at least one parsed address counts as valid, even if the field also
        // holds unparseable parts.
        return Address.parseAddressList(text.toString()).length > 0;
    }

    /**
     * Replaces invalid text with an empty string.
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        return "";
    }
}
