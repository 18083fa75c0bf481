/*
 * Answers policy and state questions for the email app from three sources: parsed profile
 * settings, an override store for sensitive keys, and a local app-state store. The constructor
 * fixes the source mode. In mode 1, reads of sensitive keys try the override store before the
 * profile; in mode 2 only the profile is read; other modes yield null. Typed readers turn missing
 * profile keys into defaults, while passcode, history, DND and SMIME alias state is read from and
 * written to the local store. Most passcode policy getters require isPasscodeRequired, and the
 * domain filter getters require isDomainFilterEnabled, throwing IllegalStateException otherwise.
 */
package com.lanrilor.email.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.OverrideSettingsStore;
import com.lanrilor.emailcommon.utility.ObjectSerializer;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsHelper {
    /**
     * Profile entries behind getSettingValue in modes 1 and 2; hasProfile reports whether it has
     * at least one entry.
     */
    private ProfileSettings profile;
    /**
     * Receives saved passwords, and in mode 1 is consulted first for sensitive keys.
     */
    private OverrideSettingsStore settingsStore;
    /**
     * Holds app state such as the passcode, its history, failed attempts and DND times. A missing
     * or empty value surfaces as SettingNotFoundException.
     */
    private AppStateStore localStore;
    private Context context;
    /**
     * 1 prefers override-store values for sensitive keys and 2 reads the profile only. Any other
     * value, such as the test default, makes getSettingValue return null.
     */
    private int sourceMode;

    private static final int DEFAULT_COMPLEXITY = LanriLorEmailEnums.PasscodeComplexity.SIMPLE.ordinal();
    private static final int DEFAULT_AUTH_TYPE = LanriLorEmailEnums.AuthenticationType.PASSCODE.ordinal();

    /**
     * Context, profile and both stores stay null here, and the mode matches neither branch in
     * getSettingValue.
     */
    @VisibleForTesting
    public SettingsHelper() {
        sourceMode = 65535;
    }

    /**
     * Mode 1 uses ProfileSettings.load and every other mode uses reload, so the same value also
     * picks how the profile is obtained.
     */
    public SettingsHelper(Context context, int sourceMode) {
        this.context = context;
        profile = ((sourceMode == 1)
            ? new ProfileSettings().load(context)
            : new ProfileSettings().reload(context));
        settingsStore = new OverrideSettingsStore();
        localStore = new AppStateStore();
        this.sourceMode = sourceMode;
    }

    /**
     * Only the stored value 2 maps to ACTIVE_DIRECTORY. A missing key gets the PASSCODE ordinal as
     * its default, and any other number also gives PASSCODE.
     */
    private LanriLorEmailEnums.AuthenticationType getAuthenticationType() {
        int value = getIntSetting("AuthenticationType",
            DEFAULT_AUTH_TYPE);
        LanriLorEmailEnums.AuthenticationType type;
        switch (value) {
            case 2:
                type = LanriLorEmailEnums.AuthenticationType.ACTIVE_DIRECTORY;
                break;
            default:
                type = LanriLorEmailEnums.AuthenticationType.PASSCODE;
        }
        return type;
    }

    /**
     * Only 2 maps to ALPHANUMERIC; a missing key or any other value gives SIMPLE.
     */
    private LanriLorEmailEnums.PasscodeComplexity getPasscodeComplexity() {
        int value = getIntSetting("PasscodeComplexity", DEFAULT_COMPLEXITY);
        LanriLorEmailEnums.PasscodeComplexity complexity;
        switch (value) {
            case 2:
                complexity = LanriLorEmailEnums.PasscodeComplexity.ALPHANUMERIC;
                break;
            default:
                complexity = LanriLorEmailEnums.PasscodeComplexity.SIMPLE;
        }
        return complexity;
    }

    /**
     * SettingNotFoundException arises only when the profile lacks the key, so the default covers
     * exactly that case. A present value is converted by ObjectSerializer as it stands.
     */
    private Boolean getBooleanSetting(String settingsKey, boolean defaultValue) {
        Boolean success;
        try {
            success = ObjectSerializer.toBoolean(getSettingValue(settingsKey));
        } catch (SettingNotFoundException e) {
            success = defaultValue;
        }
        return success;
    }

    private Integer getIntSetting(String settingsKey, int defaultValue) {
        Integer success;
        try {
            success = ObjectSerializer.toInteger(getSettingValue(settingsKey));
        } catch (SettingNotFoundException e) {
            success = defaultValue;
        }
        return success;
    }

    /**
     * In mode 1, a key absent from both stores throws SettingNotFoundException. In mode 2, an
     * absent profile key throws. Other modes return null without throwing.
     */
    private String getSettingValue(String settingsKey) throws SettingNotFoundException {
        String settingValue = null;
        switch (sourceMode) {
            case 1:
                settingValue = getSettingFromStore(settingsKey);
                break;
            case 2:
                settingValue = getProfileSetting(settingsKey);
                break;
            default:
        }
        return settingValue;
    }

    private String getSettingFromStore(String settingsKey) throws SettingNotFoundException {
        String value = null;
        // Non-sensitive keys skip the override store. A null override value falls back to the
        // profile, so the profile still supplies sensitive keys that were never overridden.
        if (isStoreKey(settingsKey)) {
            value = settingsStore.getOverrideSetting(context, settingsKey);
        }
        return value == null ? getProfileSetting(settingsKey) : value;
    }

    private boolean isStoreKey(String settingsKey) {
        Set<String> apmKeys = SensitiveFieldNames.getSensitiveFieldNames();
        // The key is lower-cased before lookup, so callers may pass any case. A null name set
        // means no key is treated as sensitive.
        return ((apmKeys != null) && (apmKeys.contains(settingsKey.toLowerCase())));
    }

    private String getProfileSetting(String settingsKey) throws SettingNotFoundException {
        SettingEntry settingEntry = profile.findProfile(settingsKey);
        if (settingEntry == null) {
            throw new SettingNotFoundException();
        } else {
            return settingEntry.getValue();
        }
    }

    private String getLocalSetting(String key) throws SettingNotFoundException {
        String settingsValue = localStore.getValue(context, key);
        // Empty and missing values are both treated as not set, so callers can't tell an empty
        // saved string from no entry.
        if (TextUtils.isEmpty(settingsValue)) {
            throw new SettingNotFoundException();
        }
        return settingsValue;
    }

    public String getPassword() throws SettingNotFoundException {
        return getSettingValue("Password");
    }

    public String getHost() throws SettingNotFoundException {
        return getSettingValue("Host");
    }

    public String getEmailAddress() throws SettingNotFoundException {
        return getSettingValue("EmailAddress");
    }

    /**
     * True when either calendar or contacts is not LANRILOR. For example, calendar sync turned off
     * gives NONE, so the result is true.
     */
    public boolean hasNonLanriLorSync() {
        return (LanriLorEmailEnums.SyncingMode.LANRILOR != getCalendarSyncMode())
            || (LanriLorEmailEnums.SyncingMode.LANRILOR != getContactsSyncMode());
    }

    /**
     * getPasscodeType throws IllegalStateException when no passcode is required. With Active
     * Directory the passcode is the configured Password; otherwise it is the locally saved
     * Passcode.
     */
    public String getPasscode() throws SettingNotFoundException {
        String passcode;
        if (getPasscodeType() == LanriLorEmailEnums.PasscodeType.ACTIVE_DIRECTORY) {
            passcode = getPassword();
        } else {
            passcode = getLocalSetting("Passcode");
        }
        return passcode;
    }

    public String[] getPasscodeHistory() throws SettingNotFoundException {
        return AppStateStore.splitList(getLocalSetting("PasscodeHistory"));
    }

    /**
     * A missing entry throws SettingNotFoundException, while a stored value that is not a number
     * yields 0.
     */
    public long getLastLoginTime() throws SettingNotFoundException {
        long lastLoginTime;
        try {
            lastLoginTime =
                Long.valueOf(getLocalSetting("LastLoginTime"));
        } catch (NumberFormatException e) {
            lastLoginTime = 0;
        }
        return lastLoginTime;
    }

    /**
     * The setters store flags as "1" or "0". Any non-zero number counts as set, and non-numeric
     * text raises NumberFormatException.
     */
    public boolean isPasscodeSet() throws SettingNotFoundException {
        String isPasscodeSet = getLocalSetting("PasscodeSetStatus");
        return isPasscodeSet != null && Integer.valueOf(isPasscodeSet) != 0;
    }

    public int getFailedAttemptCount() throws SettingNotFoundException {
        int noOfFailedAttempts;
        try {
            noOfFailedAttempts =
                Integer.valueOf(getLocalSetting("NoOfFailedAttempt"));
        } catch (NumberFormatException e) {
            noOfFailedAttempts = 0;
        }
        return noOfFailedAttempts;

    }

    public boolean isPasscodeChangePending() throws SettingNotFoundException {
        String passcodeChangeStatus = getLocalSetting("PasscodeChangeStatus");
        return passcodeChangeStatus != null && Integer.valueOf(passcodeChangeStatus) != 0;
    }

    public String getSmimeSigningCertAlias() throws SettingNotFoundException {
        return getLocalSetting("SMIMESigningCertCertAlias");
    }

    public String getSmimeEncryptionCertAlias() throws SettingNotFoundException {
        return getLocalSetting("SMIMEEncryptionCertAlias");
    }

    /**
     * Matches only the exact string "1" written by setDndEnabled.
     */
    public boolean isDndEnabled() throws SettingNotFoundException {
        return getLocalSetting("DndSwitchState")
            .equals(String.valueOf(1));
    }

    /**
     * Unlike getLastLoginTime, a non-numeric stored value is not caught here and raises
     * NumberFormatException.
     */
    public long getDndStartTime() throws SettingNotFoundException {
        return Long.valueOf(getLocalSetting("DndStartTimeInMillis"));
    }

    public long getDndEndTime() throws SettingNotFoundException {
        return Long.valueOf(getLocalSetting("DndEndTimeInMillis"));
    }

    /**
     * The password goes to the override store, not the local store. In mode 1 it is read back
     * first only when isStoreKey accepts Password.
     */
    public long savePassword(String password) {
        SettingEntry settingEntry = new SettingEntry("Password", password);
        return settingsStore.saveOverrideSetting(context, settingEntry);
    }

    public void setFailedAttemptCount(int count) {
        // Negative counts are rejected here. On the read side, getFailedAttemptCount turns
        // unparsable values into 0 but does not check the sign.
        if (count < 0) {
            throw new IllegalArgumentException("Number of failed login attempts must not be negative");
        }
        SettingEntry settingEntry =
                new SettingEntry("NoOfFailedAttempt", String.valueOf(count));
        localStore.save(context, settingEntry);
    }

    public void setLastLoginTime(long time) {
        SettingEntry settingEntry =
                new SettingEntry("LastLoginTime", String.valueOf(time));
        localStore.save(context, settingEntry);
    }

    /**
     * The list is joined by AppStateStore.joinList and split again by splitList in
     * getPasscodeHistory.
     */
    public void setPasscodeHistory(List<String> history) {
        SettingEntry settingEntry = new SettingEntry("PasscodeHistory",
            AppStateStore.joinList(history));
        localStore.save(context, settingEntry);
    }

    public void setPasscodeSetStatus(boolean isPasscodeSet) {
        SettingEntry settingEntry =
                new SettingEntry("PasscodeSetStatus", String.valueOf(isPasscodeSet ? 1 : 0));
        localStore.save(context, settingEntry);
    }

    public boolean hasProfile() {
        return (profile != null) && (profile.profiles != null) && (profile.profiles.size() > 0);
    }

    /**
     * Clears the override cache and the ProfileSettings instance, but this helper's profile field
     * still holds the settings it loaded.
     */
    public void clearSettings() {
        settingsStore.clearCache();
        ProfileSettings.clearInstance();
    }

    public void setPasscode(String passcode) {
        SettingEntry settingEntry = new SettingEntry("Passcode", passcode);
        localStore.save(context, settingEntry);
    }

    public void setPasscodeChangeStatus(boolean isPasscodeChanged) {
        SettingEntry settingEntry = new SettingEntry("PasscodeChangeStatus",
                String.valueOf(isPasscodeChanged ? 1 : 0));
        localStore.save(context, settingEntry);
    }

    public void setLastPasscodeSetTime(long time) {
        SettingEntry settingEntry = new SettingEntry("LastPasscodeSetTime",
                String.valueOf(time));
        localStore.save(context, settingEntry);
    }

    /**
     * Sync off gives NONE whatever the app type. With sync on, the app type chooses between
     * LANRILOR and NATIVE.
     */
    public LanriLorEmailEnums.SyncingMode getCalendarSyncMode() {
        boolean isLanriLor = getBooleanSetting("CalendarAppType", false);
        boolean doSync = getBooleanSetting("SyncCalendar", false);
        LanriLorEmailEnums.SyncingMode syncingMode = LanriLorEmailEnums.SyncingMode.NONE;
        if (doSync && isLanriLor) {
            syncingMode = LanriLorEmailEnums.SyncingMode.LANRILOR;
        } else if (doSync && !isLanriLor) {
            syncingMode = LanriLorEmailEnums.SyncingMode.NATIVE;
        }
        return syncingMode;
    }

    public void setDndStartTime(long time) {
        SettingEntry settingEntry = new SettingEntry("DndStartTimeInMillis",
                String.valueOf(time));
        localStore.save(context, settingEntry);
    }

    /**
     * Synchronized on this helper, so two additions through it can't interleave their read and
     * write of the history.
     */
    public synchronized void addPasscodeToHistory(String passcode) {
        List<String> newHistory = new ArrayList<>();
        try {
            String[] currentHistory = getPasscodeHistory();
            if (currentHistory != null) {
                // getPasscodeHistoryLimit throws IllegalStateException if no passcode is required,
                // and that exception is not caught here.
                int historyLimit = getPasscodeHistoryLimit();
                int numberOfHistory = currentHistory.length;
                // we just limit the passcode history to the last configured history limit
                int start = numberOfHistory - historyLimit;
                if (start < 0) {
                    start = 0;
                } else {
                    // Skipping one more old entry leaves room for the new passcode. With limit 10
                    // and 10 stored, start becomes 1, nine are kept, and the new one makes ten.
                    // With 4 stored, all 4 are kept, giving 5.
                    start++;
                }
                for (int i = start; i < numberOfHistory; i++) {
                    newHistory.add(currentHistory[i]);
                }
            }
        } catch (SettingNotFoundException e) {
            // not a problem
        }
        newHistory.add(passcode);
        setPasscodeHistory(newHistory);
    }

    public void setDndEnabled(boolean enabled) {
        int val = enabled ? 1 : 0;
        SettingEntry settingEntry = new SettingEntry("DndSwitchState",
                String.valueOf(val));
        localStore.save(context, settingEntry);
    }

    /**
     * Same mapping as getCalendarSyncMode, using the contacts keys.
     */
    public LanriLorEmailEnums.SyncingMode getContactsSyncMode() {
        boolean isLanriLor = getBooleanSetting("ContactsAppType", false);
        boolean doSync = getBooleanSetting("SyncContacts", false);
        LanriLorEmailEnums.SyncingMode syncingMode = LanriLorEmailEnums.SyncingMode.NONE;
        if (doSync && isLanriLor) {
            syncingMode = LanriLorEmailEnums.SyncingMode.LANRILOR;
        } else if (doSync && !isLanriLor) {
            syncingMode = LanriLorEmailEnums.SyncingMode.NATIVE;
        }
        return syncingMode;
    }

    public void setDndEndTime(long time) {
        SettingEntry settingEntry = new SettingEntry("DndEndTimeInMillis",
                String.valueOf(time));
        localStore.save(context, settingEntry);
    }

    public void setSmimeSigningCertAlias(String alias) {
        SettingEntry settingEntry = new SettingEntry("SMIMESigningCertCertAlias", alias);
        localStore.save(context, settingEntry);
    }

    public int getMaxAttachmentSize() {
        // The default 15728640 equals 15 × 1024 × 1024.
        return getIntSetting("MaxAttachmentSize", 15728640);
    }

    public void setAccountWipeCause(long cause) {
        SettingEntry settingEntry = new SettingEntry("AccountWipeCause",
                String.valueOf(cause));
        localStore.save(context, settingEntry);
    }

    public void setSmimeEncryptionCertAlias(String alias) {
        SettingEntry settingEntry = new SettingEntry("SMIMEEncryptionCertAlias", alias);
        localStore.save(context, settingEntry);
    }

    public boolean isAttachmentsAllowed() {
        return getBooleanSetting("AllowAttachments", true);
    }

    public boolean isPasscodeRequired() {
        return getBooleanSetting("RequirePasscode", false);
    }

    /**
     * These passcode policy getters check isPasscodeRequired first, so callers must check it or
     * handle IllegalStateException. The second argument of each read is the value used when the
     * profile has no entry.
     */
    public int getMaxFailedAttempts() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        return getIntSetting("MaximumFailedAttempts", 5);
    }

    public int getPasscodeHistoryLimit() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        return getIntSetting("PasscodeHistory", 10);
    }

    public int getMaxPasscodeAge() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        return getIntSetting("MaximumPasscodeAge", 30);
    }

    public int getAutoLockMinutes() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enabled for inbox");
        }
        return getIntSetting("AutoLockMinutes", 10);
    }

    public int getMinPasscodeLength() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        return getIntSetting("MinimumPasscodeLength", 4);
    }

    public int getMinComplexCharacters() {
        if (!isPasscodeRequired()
                && getPasscodeComplexity() != LanriLorEmailEnums.PasscodeComplexity.ALPHANUMERIC) {
            throw new IllegalStateException(
                "Passcode is not enable for inbox or passcode is not aplhanumeric");
        }
        return getIntSetting("MinimumComplexCharacters", 2);
    }

    public boolean isAutoLockDeviceLock() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        return getBooleanSetting("AutoLockDeviceLock", true);
    }

    /**
     * Order matters. Active Directory wins over complexity, SIMPLE gives PIN, and only then is
     * MinimumComplexCharacters read. For example, authentication type 1 with complexity 2 and 0
     * complex characters gives ALPHANUMERIC, while 2 complex characters gives COMPLEX.
     */
    public LanriLorEmailEnums.PasscodeType getPasscodeType() {
        if (!isPasscodeRequired()) {
            throw new IllegalStateException("Passcode is not enable for inbox");
        }
        LanriLorEmailEnums.PasscodeType passcodeType;
        if (getAuthenticationType()
                == LanriLorEmailEnums.AuthenticationType.ACTIVE_DIRECTORY) {
            passcodeType = LanriLorEmailEnums.PasscodeType.ACTIVE_DIRECTORY;
        } else if (getPasscodeComplexity() == LanriLorEmailEnums.PasscodeComplexity.SIMPLE) {
            passcodeType = LanriLorEmailEnums.PasscodeType.PIN;
        } else if (getMinComplexCharacters() > 0) {
            passcodeType = LanriLorEmailEnums.PasscodeType.COMPLEX;
        } else {
            passcodeType = LanriLorEmailEnums.PasscodeType.ALPHANUMERIC;
        }
        return passcodeType;
    }

    public boolean isCopyPasteAllowed() {
        // The profile stores the negative flag, so the result is inverted, and a missing key means
        // copy-paste is allowed.
        return !getBooleanSetting("DisableCopyPaste", false);
    }

    /**
     * The two built-in package names are always appended after the configured list. For "a,b" the
     * result is "a,b,com.lanrilor.email,com.lanrilor.contentlocker". With no list it begins with a
     * comma.
     */
    public String getAttachmentRestrictedApps() {
        // A missing list is only logged, and the built-in names are still returned.
        String restrictedApps = null;
        try {
            restrictedApps = getSettingValue("AttachmentRestrictedAppList");
        } catch (SettingNotFoundException e) {
            Log.i("SettingsHelper", "SettingNotFoundException for key AttachmentRestrictedAppList", e);
        }
        StringBuilder whitelistedApps = new StringBuilder();
        if (restrictedApps != null) {
            whitelistedApps.append(restrictedApps);
            if (restrictedApps.length() > 0 && !restrictedApps.endsWith(",")
                    && !",com.lanrilor.email,com.lanrilor.contentlocker".startsWith(",")) {
                whitelistedApps.append(",");
            }
        }
        whitelistedApps.append(",com.lanrilor.email,com.lanrilor.contentlocker");
        return whitelistedApps.toString();
    }

    /**
     * Attachments may open in all apps unless RestrictAttachmentInApps is set.
     */
    public LanriLorEmailEnums.OpenAttachmentFilterType getOpenAttachmentFilterType() {
        boolean shouldRestrictInApps = getBooleanSetting("RestrictAttachmentInApps", false);
        return shouldRestrictInApps ? LanriLorEmailEnums.OpenAttachmentFilterType.SCL_WITH_WHITELIST_APPS : LanriLorEmailEnums.OpenAttachmentFilterType.ALL_APPS;
    }

    public boolean isDomainFilterEnabled() {
        return getBooleanSetting("RestrictDomains", false);
    }

    /**
     * Domain filter getters need RestrictDomains on, else they throw IllegalStateException. The
     * restriction type defaults to 2 when unset.
     */
    public int getRestrictionType() {
        if (!isDomainFilterEnabled()) {
            throw new IllegalStateException("Domain filter is not enabled for Inbox ");
        }
        return getIntSetting("RestrictionType", 2);
    }

    /**
     * A missing domain list is logged and returned as the empty string, not null.
     */
    public String getDomainFilterList() {
        if (!isDomainFilterEnabled()) {
            throw new IllegalStateException("Domain filter is not enabled for Inbox ");
        }
        String filterList = "";
        try {
            filterList = getSettingValue("WhiteListBlackListDomainName");
        } catch (SettingNotFoundException e) {
            Log.i("SettingsHelper", "SettingNotFoundException for key WhiteListBlackListDomainName", e);
        }
        return filterList;
    }

    public boolean isLinksRestricted() {
        return getBooleanSetting("RestrictLinksInApps", false);
    }

    /**
     * Screen capture defaults to allowed when unset, while the export and SMIME flags below
     * default to off.
     */
    public boolean isScreenCaptureAllowed() {
        return getBooleanSetting("AllowScreenCapture", true);
    }

    public boolean isMultipleExportAllowed() {
        return getBooleanSetting("AllowMultipleExport", false);
    }

    public boolean isSingleExportAllowed() {
        return getBooleanSetting("AllowSingleExport", false);
    }

    public boolean isSmimeEnabled() {
        return getBooleanSetting("SMIMEEnabled", false);
    }
}
