/*
 * Holds a setup state and a set of fixed fields. Every final field except the empty string and the
 * EmailServiceUtils instance is null and can never change.
 */
package com.lanrilor.email.configuration;

import android.content.Context;

import com.lanrilor.email.service.EmailServiceUtils;
import com.google.common.annotations.VisibleForTesting;

public class EasAccountSetup {
    private int setupState = 0;
    private final Context context = null;
    private final String accountName = null;
    private final String serverAddress = null;
    private final String userName = null;
    private final String domain = null;
    private final String emptyString = "";
    private final String password = null;
    private final EmailServiceUtils emailServiceUtils = new EmailServiceUtils();
    private final SettingsHelper settingsHelper = null;

    @VisibleForTesting
    public EasAccountSetup() {
        // The only constructor moves setupState from its initial 0 to 1.
        this.setupState = 1;
    }
}
