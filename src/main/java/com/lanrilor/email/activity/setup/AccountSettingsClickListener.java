/*
 * Handles a preference click by setting the fragment's clicked flag and passing its account to the
 * fragment's callback; returning true marks the click as handled.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class AccountSettingsClickListener implements Preference.OnPreferenceClickListener {

    final AccountSettingsFragment fragment;

    AccountSettingsClickListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(final Preference pref) {
        fragment.clicked = true;
        fragment.callback.onPreferenceAction(fragment.account);
        return true;
    }
}
