/*
 * Applies an edited signature to the preference and the saved settings, turning whitespace-only
 * input into an empty string.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class SignatureChangeListener implements Preference.OnPreferenceChangeListener {
    final AccountSettingsFragment fragment;

    SignatureChangeListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String text = newValue.toString();
        // Only all-whitespace text is replaced. Any other text is kept untrimmed, so "  Hi " stays
        // "  Hi ".
        if (text.trim().isEmpty()) {
            text = "";
        }
        fragment.signaturePref.setText(text);
        fragment.save("account_signature", text);
        // False leaves the text set above as the value the preference keeps.
        return false;
    }

}
