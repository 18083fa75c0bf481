package com.lanrilor.email;

import android.widget.AutoCompleteTextView;

import com.lanrilor.emailcommon.mail.Address;

/**
 * Validator for address fields: text is valid if it parses into at least one address.
 */
public class EmailAddressValidator implements AutoCompleteTextView.Validator {
    /**
     * Invalid text is always replaced by the empty string.
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        return "";
    }

    @Override
    public boolean isValid(CharSequence text) {
        // Text that is empty or parses into no addresses is invalid. text must be non-null, since
        // toString() is called on it.
        return Address.parse(text.toString()).length > 0;
    }

}
