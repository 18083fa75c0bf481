package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.login.PasscodePolicy2;

/**
 * Security rules of the app that apply at device events.
 */
public class SecurityPolicy {

    /**
     * After a reboot the app asks for its passcode again when its policy requires one.
     */
    public static void onBootCompleted(Context context) {
        if (new SettingsHelper(context, 1).isPasscodeRequired()) {
            PasscodePolicy2.setLocked(true);
        }
    }
}
