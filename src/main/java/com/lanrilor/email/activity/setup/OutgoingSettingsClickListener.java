/*
 * Preference click handler that sends the fragment's account to the controller's outgoing-server
 * editor.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class OutgoingSettingsClickListener implements Preference.OnPreferenceClickListener
    {
        final AccountSettingsFragment fragment;

        OutgoingSettingsClickListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            fragment.controller.editOutgoing(fragment.account);
            // Returning true reports the click as consumed, so the preference's default click
            // action does not run.
            return true;
        }

    }
