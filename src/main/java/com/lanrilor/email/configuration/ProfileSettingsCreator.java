/*
 * Loads profile settings, picking the source by mode. In default mode it parses the stored profile
 * JSON and returns an empty ProfileSettings when none is stored. If the stored JSON parses to no
 * settings, it asks the SDK for its EAS profile JSON, and uses and saves that only when its
 * EmailAddress setting matches the active account. Previous mode parses the previous profile JSON,
 * and any other mode throws IllegalArgumentException.
 */
package com.lanrilor.email.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.sdk.InboxSDKInterfaceImpl;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.sdk.LanriLorSDKException;

import java.util.concurrent.Callable;

public class ProfileSettingsCreator implements Callable
{
    private static final String TAG = ProfileSettingsCreator.class.getSimpleName();
    private final Context context;
    private final int mode;

    public ProfileSettingsCreator(Context context, int mode)
    {
        this.context = context;
        this.mode = mode;
    }

    private static boolean isEmpty(ProfileSettings profileSettings)
    {
        // A null result, a null settings collection and a zero-size collection all count as empty,
        // so any of them sends default mode to the SDK fallback.
        return null == profileSettings || null == profileSettings.settings || profileSettings.settings.size() == 0;
    }


    @Override
    public Object call() throws LanriLorSDKException
    {
        ProfileSettings settings;

        switch (mode)
        {
        case SettingsHelper.MODE_DEFAULT:
            final EmailProfile profile = new EmailProfile();
            final String profileJson = EmailProfile.getProfileJson(context);
            // No stored profile at all is a normal case and gets a default object, not the SDK
            // fallback.
            if (TextUtils.isEmpty(profileJson))
            {
                Log.d(TAG, "No profile found, returning default profile");
                settings = new ProfileSettings();
            }
            else
            {
                settings = ProfileSettings.fromJson2(profileJson);
                if (isEmpty(settings))
                {
                    Log.e(TAG, "Corrupt profile found, try to re-fetch from the SDK");
                    final InboxSDKInterfaceImpl sdkInterface = new InboxSDKInterfaceImpl(context);
                    final String easProfileJson = sdkInterface.getEasProfileJson();
                    final ProfileSettings sdkSettings = ProfileSettings.fromJson2(easProfileJson);

                    // Only a non-empty SDK result is checked against the account.
                    if (!isEmpty(sdkSettings))
                    {
                        AccountStorage ag = new AccountStorage(context);
                        Account account = ag.getActiveAccount();
                        Setting emailSetting = sdkSettings.getSetting("EmailAddress");
                        // The SDK profile is only used when it belongs to the active account
                        if (emailSetting != null && account.emailAddress
                                .equals(emailSetting.value))
                        {
                            final EmailProfile profileFromSDK = new EmailProfile(easProfileJson);
                            profileFromSDK.save(context);//and put it into the database
                            settings = sdkSettings;
                            // This break leaves the whole switch, so the failure log below runs
                            // only when the SDK result is empty or its address does not match.
                            break;
                        }
                    }
                    // The settings parsed from the stored JSON are still returned after this, so
                    // the caller gets that empty result.
                    Log.e(TAG, "profile fetch from SDK failed");
                }
            }
            break;
        case SettingsHelper.MODE_PREVIOUS:
            EmailProfile previous = new EmailProfile();
            settings = ProfileSettings.fromJson2(EmailProfile.getPreviousProfileJson(context));
            break;
        default:
            // Any mode other than the two SettingsHelper constants ends up here.
            throw new IllegalArgumentException("Illegal mode");
        }
        return settings;
    }
}
