/*
 * Opens LoginActivity from the general preferences screen, with the change-passcode action set on
 * the intent.
 */
package com.lanrilor.email.activity.setup;

import android.content.Intent;
import android.preference.Preference;

import com.lanrilor.email.login.LoginActivity;

class ChangePasscodePreferenceListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences fragment;

    ChangePasscodePreferenceListener(GeneralPreferences fragment) {
        this.fragment = fragment;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(this.fragment.getActivity(), LoginActivity.class);
        i.setAction("com.lanrilor.email.ACTION_CHANGE_PASSCODE");
        this.fragment.startActivity(i);
        // Returning true reports the click as handled, so the preference's default click handling
        // is skipped.
        return true;
    }
}
