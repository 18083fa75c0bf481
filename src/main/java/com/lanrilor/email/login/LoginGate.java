/*
 * Decides whether an activity may go on; when it may not, it launches LoginActivity and returns
 * false. When no passcode is required, access is always allowed. Active Directory passcodes only
 * need the app to be unlocked. Other types are checked in order: with no passcode set, the
 * set-passcode screen opens; an expired passcode or a pending change opens the change-passcode
 * screen; and a locked app opens the login screen. The first two cases also mark the app locked.
 */
package com.lanrilor.email.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;

public class LoginGate
{
    public static boolean allowAccess(Activity currentAct)
    {
        boolean allow = true;

        SettingsHelper config = new SettingsHelper(currentAct, 1);
        if (config.isPasscodeRequired())
        {

            LanriLorEmailEnums.PasscodeType passcodeType = config.getPasscodeType();
            if (passcodeType == LanriLorEmailEnums.PasscodeType.ACTIVE_DIRECTORY)
            {
                //If its Active Directory and not unlocked show Login Dialog
                if (PasscodePolicy2.isLocked())
                {
                    Log.d("LanriLorEmail", "Password type is Active Directory. Showing Login dialog");
                    currentAct.startActivity(LoginActivity.createIntent(currentAct, "com.lanrilor.email.LOGIN"));
                    allow = false;
                }
            }
            else
            {
                boolean passcodeSet = false;
                boolean passcodeChangePending = false;
                try
                {
                    passcodeSet = config.isPasscodeSet();
                    passcodeChangePending = config.isPasscodeChangePending();
                }
                catch (SettingNotFoundException e)
                {
                    // keep the values read so far, no change pending
                }

                // If the passcode-set setting is missing, this stays false and the user is sent to
                // set a passcode.
                if (!passcodeSet)
                {
                    Log.d("LanriLorEmail", "Email app does not have any password. Show set password screen");
                    // Marking the app locked here means any later gate check treats it as locked,
                    // even if it was unlocked before.
                    PasscodePolicy2.setLocked(true);
                    currentAct.startActivity(LoginActivity.createIntent(currentAct, "com.lanrilor.email.ACTION_SET_PASSCODE"));
                    allow = false;
                }
                else if (PasscodePolicy2.isPasscodeExpired() || passcodeChangePending)
                {
                    // Expiry is checked before the lock state, so an expired passcode forces a
                    // change even when the app is already unlocked.
                    Log.d("LanriLorEmail", "Password is expired .Showing set password dialog");
                    PasscodePolicy2.setLocked(true);
                    Intent changePasscodeIntent = LoginActivity.createIntent(currentAct, "com.lanrilor.email.ACTION_CHANGE_PASSCODE");
                    changePasscodeIntent.putExtra("passcodeChangeRequestType", 1);
                    currentAct.startActivity(changePasscodeIntent);
                    allow = false;
                }
                else if (PasscodePolicy2.isLocked())
                {
                    Log.i("LanriLorEmail", "user is not logged-in, showing Login dailog.");
                    currentAct.startActivity(LoginActivity.createIntent(currentAct, "com.lanrilor.email.LOGIN"));
                    allow = false;
                }
            }
        }
        return allow;
    }
}
