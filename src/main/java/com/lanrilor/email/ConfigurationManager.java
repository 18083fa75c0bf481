/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the selected
 * account, configuration mode, refresh, device-admin, reconfiguration and single sign-on flags.
 * Two strings, the email configuration and the previous file configuration, go through
 * EmailKeyManager: they are encrypted before being written and decrypted on read, so callers see
 * plain text. Setters use apply, which updates the in-memory values at once and writes to disk in
 * the background. reset instead clears with commit and then resets the separate Preferences store.
 */
package com.lanrilor.email;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.email.crypto.EmailKeyManager;
import com.lanrilor.email.utility.LanriLorEmailEnums;

import java.util.HashSet;
import java.util.Set;

/**
 * The ConfigurationManager class is responsible for storing and
 * retrieving application configuration parameters.
 */
public final class ConfigurationManager {
    /**
     * Default shared preferences of the application context; every key named in this class lives
     * here.
     */
    private final SharedPreferences preferences;
    /**
     * Encrypts and decrypts only the two configuration strings; every other value, the token
     * included, is stored as given.
     */
    private final EmailKeyManager keyManager;
    private static ConfigurationManager instance;
    private static final int passcodeType = LanriLorEmailEnums.PasscodeType.PIN.value;

    private ConfigurationManager() {
        // Both dependencies come from Email's application context, so that context must exist
        // before the first instance is built.
        preferences = PreferenceManager.getDefaultSharedPreferences(Email.getAppContext());
        keyManager = EmailKeyManager.getInstance(Email.getAppContext());
    }

    public static synchronized ConfigurationManager getInstance() {
        return instance == null ? new ConfigurationManager() : instance;
    }

    public void setConfigurationMode(int configurationMode) {
        preferences.edit().putInt("configurationMode", configurationMode).apply();
    }

    public int getConfigurationMode() {
        // Returns 0 when no mode has been stored yet.
        return preferences.getInt("configurationMode", 0);
    }

    public int getInternalAppVersion() {
        return preferences.getInt("internalAppVersion", 0);
    }

    public void setSelectedAccountId(long accountId) {
        preferences.edit().putLong("selectedAccountId", accountId).apply();
    }

    public String getEmailConfiguration() {
        // The value was written as cipher text by setEmailConfiguration under the same key, so it
        // is decrypted before it is returned.
        return keyManager.decryptString(preferences.getString("emailConfiguration", ""));
    }

    public void setEmailConfiguration(String emailConfiguration) {
        preferences.edit().putString("emailConfiguration", keyManager.encryptString(emailConfiguration)).apply();
    }

    public Set<String> getAttachmentFileDetails() {
        // When the key is absent, a new empty HashSet is returned instead of null.
        return preferences.getStringSet("attachmentFileDetails", new HashSet<String>());
    }

    /**
     * Writes any string key without encryption; a key used elsewhere in this class would be
     * overwritten in plain form.
     */
    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setAttachmentFileDetails(Set<String> set) {
        preferences.edit().putStringSet("attachmentFileDetails", set).apply();
    }

    public long getSelectedAccountId() {
        // Defaults to account id 1 when no selection has been saved.
        return preferences.getLong("selectedAccountId", 1L);
    }

    public void setAccountDeleted(boolean deleted) {
        preferences.edit().putBoolean("accountDeleted", deleted).apply();
    }

    public boolean isAccountDeleted() {
        return preferences.getBoolean("accountDeleted", false);
    }

    public void reset() {
        // commit writes synchronously, so the cleared state is on disk before the separate
        // Preferences store is touched.
        preferences.edit().clear().commit();
        Preferences settings = Preferences.getPreferences(Email.getAppContext());
        settings.clear();
        // The settings object fetched above is still used after release, to restore its defaults.
        Preferences.release(Email.getAppContext());
        settings.restoreDefaults();
    }

    public void setInternalAppVersion(int internalAppVersion) {
        preferences.edit().putInt("internalAppVersion", internalAppVersion).apply();
    }

    public String getPreviousFileConfiguration() {
        return keyManager.decryptString(preferences.getString("previousFileConfiguration", ""));
    }

    public void setPreviousFileConfiguration(String currentFileConfiguration) {
        preferences.edit().putString("previousFileConfiguration", keyManager.encryptString(currentFileConfiguration)).apply();
    }

    public boolean isFirstRefresh() {
        // Stays true until setFirstRefresh(false) is stored, so the first read after reset also
        // reports true.
        return preferences.getBoolean("firstRefresh", true);
    }

    public void setFirstRefresh(boolean numberOfRefreshes) {
        preferences.edit().putBoolean("firstRefresh", numberOfRefreshes).apply();
    }

    public void setDeviceAdminRequired(int deviceAdminRequired) {
        preferences.edit().putInt("isDeviceAdminRequired", deviceAdminRequired).apply();
    }

    public int getDeviceAdminRequired() {
        // Defaults to 3 when nothing has been stored under this key.
        return preferences.getInt("isDeviceAdminRequired", 3);
    }

    public int getCurrentFailedPasswordAttempt() {
        return preferences.getInt("currentFailedPasswordAttempt", 0);
    }

    public String getHachmacToken() {
        // Stored and returned as plain text, unlike the two encrypted configuration strings.
        return preferences.getString("hachmacToken", "");
    }

    public void setHachmacToken(String hachmacToken) {
        preferences.edit().putString("hachmacToken", hachmacToken).apply();
    }

    public void setRequireReconfiguration(boolean requireReconfiguration) {
        preferences.edit().putBoolean("requireReconfiguration", requireReconfiguration).apply();
    }

    public boolean isRequireReconfiguration() {
        return preferences.getBoolean("requireReconfiguration", false);
    }

    public void setSsoEnabled(boolean enabled) {
        preferences.edit().putBoolean("isSSOEnable", enabled).apply();
    }

    public boolean isSsoEnabled() {
        return preferences.getBoolean("isSSOEnable", false);
    }
}
