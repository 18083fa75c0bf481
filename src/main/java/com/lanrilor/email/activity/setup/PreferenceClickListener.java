/*
 * Preference click handler that flags the account as changed and then opens the account editor
 * through the controller.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener
    {
        final AccountSettingsFragment fragment;

        PreferenceClickListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // The flag is set before the editor opens, so it is already true when editAccount
            // runs.
            fragment.accountChanged = true;
            fragment.controller.editAccount(fragment.account);
            return true;
        }

    }
