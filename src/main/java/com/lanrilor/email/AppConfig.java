package com.lanrilor.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * App state kept in the "AppConfig" preferences: the stored configuration profile (":-:" form)
 * and its user name, the registration id, the status message and the wipe flag.
 */
public final class AppConfig {

    private static AppConfig instance;

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(Email.getAppContext());
        }
        return instance;
    }

    public String getStoredConfiguration() {
        return preferences.getString("configuration", "");
    }

    public void setStoredConfiguration(String configuration) {
        preferences.edit().putString("configuration", configuration).apply();
    }

    public String getStoredUserName() {
        return preferences.getString("userName", "");
    }

    public void setStoredUserName(String userName) {
        preferences.edit().putString("userName", userName).apply();
    }

    /**
     * @return true when a configuration profile is stored
     */
    public boolean isConfigLocked() {
        return !TextUtils.isEmpty(getStoredConfiguration());
    }

    /**
     * @return true when the user of a configuration is stored
     */
    public boolean isStateLocked() {
        return !TextUtils.isEmpty(getStoredUserName());
    }

    /**
     * Who configures the app: 1 the device agent, 2 the workspace app.
     */
    public int getConfigurationType() {
        return preferences.getInt("configurationType", 0);
    }

    public void setMode(int configurationType) {
        preferences.edit().putInt("configurationType", configurationType).apply();
    }

    /**
     * @return the id of the account whose credentials the app uses, or 0 when there is none
     */
    public long getCredentialId() {
        com.lanrilor.emailcommon.provider.model.Account account =
                new com.lanrilor.emailcommon.provider.AccountLoader(Email.getAppContext()).getAccount();
        return account == null ? 0 : account.mId;
    }

    /**
     * @return the version of the app data, which the upgrade steps raise to the app's
     */
    public int getAppVersion() {
        return preferences.getInt("appVersion", 0);
    }

    public void setAppVersion(int appVersion) {
        preferences.edit().putInt("appVersion", appVersion).apply();
    }

    /**
     * @return the device agent found: 0 none yet, 1 the device agent, 2 the workspace app
     */
    public int getAgentType() {
        return preferences.getInt("agentType", 0);
    }

    public void setAgentType(int agentType) {
        preferences.edit().putInt("agentType", agentType).apply();
    }

    /**
     * @return the attachments the legacy version saved, each "file name,attachment id,sender"
     */
    public java.util.Set<String> getLegacyAttachmentEntries() {
        return preferences.getStringSet("legacyAttachmentEntries", new java.util.HashSet<String>());
    }

    public void setLegacyAttachmentEntries(java.util.Set<String> entries) {
        preferences.edit().putStringSet("legacyAttachmentEntries", entries).apply();
    }

    public String getRegistrationId() {
        return preferences.getString("registrationId", "");
    }

    public void setRegistrationId(String registrationId) {
        preferences.edit().putString("registrationId", registrationId).apply();
    }

    public void setStatusMessage(String statusMessage) {
        preferences.edit().putString("statusMessage", statusMessage).apply();
    }

    public void setWipeFlag(boolean wiped) {
        preferences.edit().putBoolean("wipeFlag", wiped).apply();
    }

    public int getFailedAttemptCount() {
        return preferences.getInt("failedAttemptCount", 0);
    }

    public int getFeatureFlag() {
        return preferences.getInt("featureFlag", 0);
    }

    /**
     * @return the settings string of the app's legacy version, or null when there is none
     */
    public String getLegacySettings() {
        return preferences.getString("legacySettings", null);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
