/*
 * Loads profile settings in one of two modes, chosen at construction, and returns them from load
 * or from call, so the loader can run as a Callable task. Mode 1 parses the latest stored profile
 * JSON and, if that parses to nothing, tries to repair it from the SDK. Mode 2 parses the previous
 * stored profile JSON and never contacts the SDK. Any other mode raises IllegalArgumentException
 * when loading, not at construction, and SDK failures propagate out as LanriLorSDKException.
 */
package com.lanrilor.email.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.sdk.SdkManagerWrapper;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailProfile;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.sdk.LanriLorSDKException;

import java.util.concurrent.Callable;

public class ProfileLoader implements Callable {

    private final int mode;
    private final Context context;
    private static final String LOG_TAG = ProfileLoader.class.getSimpleName();


    public ProfileLoader(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    private void saveProfile(String profileJson) {
        new EmailProfile(profileJson).save(context);
    }

    private boolean isProfileEmpty(ProfileSettings profileSettings) {
        return profileSettings == null || profileSettings.profiles == null || profileSettings.profiles.size() == 0;
    }

    /**
     * Only the EmailAddress entry is compared. With no such entry the result is false, so an SDK
     * profile that lacks it is always rejected.
     */
    private boolean matchesAccount(ProfileSettings profileSettings, Account account) {
        SettingEntry profile = profileSettings.findProfile("EmailAddress");

        boolean addressMatches = false;
        if (profile != null) {
            addressMatches = account.getEmailAddress().equals(profile.getValue());
        }
        return addressMatches;
    }

    /**
     * There are three outcomes. No stored JSON gives a fresh default ProfileSettings. Stored JSON
     * that parses to a non-empty profile is returned as is. Stored JSON that parses empty triggers
     * one SDK fetch.
     */
    private ProfileSettings loadProfile() throws LanriLorSDKException {

        String savedProfile = getStoredProfileJson();
        ProfileSettings settings;
        if (TextUtils.isEmpty(savedProfile)) {
            Log.d(LOG_TAG, "No profile found, returning default profile");
            settings = new ProfileSettings();
        } else {
            settings = ProfileSettings.parse(savedProfile);
            if (isProfileEmpty(settings)) {
                Log.e(LOG_TAG, "Corrupt profile found, try to re-fetch from the SDK");
                String sdkProfile = fetchProfileFromSdk();
                ProfileSettings sdkSettings = ProfileSettings.parse(sdkProfile);
                // The SDK profile replaces the stored one only when it has entries and belongs to
                // the current account. Otherwise the empty settings parsed from storage are still
                // returned, not null.
                if (!isProfileEmpty(sdkSettings) && matchesAccount(sdkSettings, getAccount())) {
                    saveProfile(sdkProfile);
                    settings = sdkSettings;
                } else {
                    Log.e(LOG_TAG, "profile fetch from SDK failed");
                }

            }
        }
        return settings;
    }

    private ProfileSettings loadCachedProfile() {
        return ProfileSettings.parse(getCachedProfileJson());
    }

    private String getStoredProfileJson() {
        return new EmailProfile().getLatestProfileJson(context);
    }

    private String getCachedProfileJson() {
        return new EmailProfile().getPreviousProfileJson(context);
    }

    private Account getAccount() {
        return new AccountLoader(context).getAccount();
    }

    private String fetchProfileFromSdk() throws LanriLorSDKException {
        return new SdkManagerWrapper(context).getProfileJson();
    }

    /**
     * Mode 1 may call the SDK and throw LanriLorSDKException; mode 2 only parses what was saved
     * earlier.
     */
    public ProfileSettings load() throws LanriLorSDKException {
        ProfileSettings profileSettings;
        switch (mode) {
            case 1:
                profileSettings = loadProfile();
                break;
            case 2:
                profileSettings = loadCachedProfile();
                break;
            default:
                throw new IllegalArgumentException("Illegal mode");
        }
        return profileSettings;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return load();
    }
}
