package com.lanrilor.email;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.lanrilor.email.service.EasAuthenticatorServiceAlternate;

/**
 * Tells whether the app's Exchange accounts go through the alternate authenticator service: it is
 * needed when another installed app already serves the "com.lanrilor.exchange" account type.
 */
public class AlternateServiceChecker {

    private final Context context;

    private AlternateServiceChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AlternateServiceChecker getInstance(Context context) {
        return new AlternateServiceChecker(context);
    }

    public boolean shouldUseAlternate() {
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if ("com.lanrilor.exchange".equals(description.type) && !context.getPackageName().equals(description.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the alternate authenticator service is the enabled one
     */
    public boolean isAlternate() {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, EasAuthenticatorServiceAlternate.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
