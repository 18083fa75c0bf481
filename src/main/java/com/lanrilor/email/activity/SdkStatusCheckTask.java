package com.lanrilor.email.activity;

import android.text.TextUtils;

import com.lanrilor.email.AppConfig;
import com.lanrilor.emailcommon.provider.AccountLoader;

import java.util.concurrent.Callable;

/**
 * Tells what the app holds once the SDK is ready: an account, only a stored configuration, or
 * neither.
 */
class SdkStatusCheckTask implements Callable<Integer> {

    static final int ACCOUNT_PRESENT = 0;
    static final int CONFIGURATION_PRESENT = 1;
    static final int NOTHING_CONFIGURED = 2;

    private final StartupActivity activity;

    SdkStatusCheckTask(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call() {
        if (!new AccountLoader(activity).getAccounts().isEmpty()) {
            return ACCOUNT_PRESENT;
        }
        return TextUtils.isEmpty(AppConfig.getInstance().getStoredConfiguration()) ? NOTHING_CONFIGURED : CONFIGURATION_PRESENT;
    }
}
