/*
 * Tracks one process-wide authentication state (signed-in flag, passcode-set flag, last auth time,
 * offline attempt count) and the passcode policy, backed either by plain fields or by an
 * AuthMetaData record. getInstance rebinds the single instance to a token, configuration and
 * context, then loadState picks metadata from the token, else the key store, else none. Getters
 * prefer that metadata and fall back to the fields or configuration. Setters update both; on a
 * change, persistState writes the token or key store and pushes data over the unified PIN P2P
 * channel.
 */
package com.lanrilor.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.DefaultUnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;
import com.lanrilor.login.ui.jsonmodel.PasscodeSettingMetadata;
import com.lanrilor.login.ui.passcode.PasscodeHistoryTracker;
import com.lanrilor.login.ui.passcode.PasscodeStatus;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKPasscodeHelper;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorRequestWipeHandler;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.SDKP2PContext;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AuthStateManager {
    /** 认证状态 */
    private boolean userAuthenticated = false;
    /** 是否已设置密码 */
    private boolean passcodeSet = false;
    /** 最后认证时间 */
    private long lastUserAuthTime = 0L;
    /** 离线尝试次数 */
    private int offlineAttempts = 0;
    /** 上下文 */
    private Context context;
    /** 认证元数据 */
    private AuthMetaData authMetaData;
    /** 密码策略 */
    private PasscodePolicy2 passcodePolicy;
    /** 密码历史跟踪器 */
    private PasscodeHistoryTracker passcodeHistoryState;
    /** 密码状态 */
    private PasscodeStatus passcodeDetailsState;
    /** SDK配置 */
    private SDKConfiguration sdkConfiguration;
    /** 单例实例 */
    private static AuthStateManager instance;
    /** 统一PIN令牌 */
    private UnifiedPinToken unifiedPinToken;

    private AuthStateManager() {
    }

    /**
     * When a token exists and the loaded metadata's authType is 1, the token's ep1Mk and mkSalt
     * joined by a space are added to history first. Passcode metadata is built only for mode 1:
     * kind 2 if alphanumeric else 1, the simple flag, length, current time and the
     * complex-character result. The new record marks the user authenticated at the current time
     * with zero offline attempts, and sets the passcode flag only when the mode is 1.
     */
    private AuthMetaData buildAuthMetaData(String passcode, int i) {
        PasscodeHistoryTracker passcodeHistoryTracker = getPasscodeHistoryState();
        if (unifiedPinToken != null && authMetaData.authType == 1) {
            passcodeHistoryTracker.addToHistory(unifiedPinToken.ep1Mk + " " + unifiedPinToken.mkSalt);
        }
        PasscodeMetadata passcodeMetadata = null;
        if (i == 1) {
            passcodeMetadata = new PasscodeMetadata(SDKPasscodeHelper.checkAlphanumeric(passcode) ? 2 : 1, SDKPasscodeHelper.isSimple(passcode), passcode.length(), UnifiedPinToken.utcNowMillis(), SDKPasscodeHelper.checkComplexCharacter(passcode));
        }
        return new AuthMetaData(passcodeHistoryTracker.getPasscodeHistory(), passcodeMetadata, getPasscodePolicy().getSettings(), i, true, UnifiedPinToken.utcNowMillis(), 0, i == 1, UnifiedPinToken.utcNowMillis(), context.getPackageName(), getAppLabel(context));
    }

    /**
     * Returns the loaded metadata itself when present, so callers get the live object the setters
     * change; only when it is null is a new record assembled from the fields, tracker, details and
     * policy, stamped with the current time.
     */
    private AuthMetaData buildCurrentAuthMetaData() {
        return authMetaData == null ? new AuthMetaData(getPasscodeHistoryState().getPasscodeHistory(), getPasscodeDetails() == null ? null : getPasscodeDetails().getPasscodeMetadata(), getPasscodePolicy().getSettings(), getAuthType(), userAuthenticated, lastUserAuthTime, offlineAttempts, passcodeSet, UnifiedPinToken.utcNowMillis(), context.getPackageName(), getAppLabel(context)) : authMetaData;
    }

    private AuthMetaData currentAuthMetaData() {
        return buildCurrentAuthMetaData();
    }

    /**
     * Keeps every key field of the source token and replaces only the auth time and the metadata.
     */
    private UnifiedPinToken copyWithAuthTime(UnifiedPinToken source, AuthMetaData metaData, long timestamp) {
        return new UnifiedPinToken(source.rs1, timestamp, source.ep1Mk, source.ep2Mk, source.mkSalt, source.pbSalt, metaData);
    }

    /**
     * An authentication type of Integer.MIN_VALUE becomes 0; other values pass through unchanged.
     * The timeout is divided by 60 with integer division, so 300 gives 5 and 90 gives 1.
     */
    private PasscodePolicy2 loadPasscodePolicy() {
        int intValue = sdkConfiguration.getIntValue("PasscodePoliciesV2", "AuthenticationType");
        if (intValue == Integer.MIN_VALUE) {
            intValue = 0;
        }
        return new PasscodePolicy2(intValue, sdkConfiguration.getIntValue("PasscodePoliciesV2", "PasscodeMode"), sdkConfiguration.getIntValue("PasscodePoliciesV2", "MaximumFailedAttempts"), sdkConfiguration.getIntValue("PasscodePoliciesV2", "MinimumPasscodeLength"), sdkConfiguration.getIntValue("PasscodePoliciesV2", "MinimumNumberComplexCharacters"), sdkConfiguration.getBooleanValue("PasscodePoliciesV2", "AllowSimple"), sdkConfiguration.getLongValue("PasscodePoliciesV2", "MaximumPasscodeAge"), sdkConfiguration.getIntValue("PasscodePoliciesV2", "PasscodeHistory"), sdkConfiguration.getLongValue("PasscodePoliciesV2", "PasscodeTimeout") / 60);
    }

    /**
     * Each call replaces the context (as its application context), the configuration and the
     * token, which may be null, then reloads state and drops the cached history and details.
     */
    public static synchronized AuthStateManager getInstance(UnifiedPinToken token, SDKConfiguration configuration, Context appContext) {
        if (instance == null) {
            instance = new AuthStateManager();
        }
        instance.context = appContext.getApplicationContext();
        instance.sdkConfiguration = configuration;
        instance.unifiedPinToken = token;
        instance.loadState();
        return instance;
    }

    /**
     * Uses the string resource when labelRes is non-zero, else the non-localized label; an empty
     * result gives the fixed default name.
     */
    public static String getAppLabel(Context appContext) {
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        String label = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : appContext.getString(labelRes);
        return TextUtils.isEmpty(label) ? "LanriLor" : label;
    }

    /**
     * The preference holds an AuthMetaData as JSON; a missing or empty value yields 0.
     */
    public static int getStoredAuthType() {
        String string = PreferenceManager.getDefaultSharedPreferences(SDKContextManager.getSDKContext().getContext()).getString("authType", "");
        if (!TextUtils.isEmpty(string)) {
            return new Gson().fromJson(string, AuthMetaData.class).authType;
        }
        return 0;
    }

    /**
     * Metadata source order: the token's own metadata first, then the key store when the context
     * is a UnifiedPinAppContext, else none. With none, the getters fall back to the plain fields and the
     * policy is rebuilt from configuration on demand.
     */
    private void loadState() {
        if (unifiedPinToken != null && unifiedPinToken.authMetaData != null) {
            authMetaData = unifiedPinToken.authMetaData;
            passcodePolicy = new PasscodePolicy2(authMetaData.passcodePolicy);
        } else {
            AuthMetaData storedMetaData = context instanceof UnifiedPinAppContext ? ((UnifiedPinAppContext) context).getTokenKeyManager().getAuthMetaData() : null;
            if (storedMetaData != null) {
                authMetaData = storedMetaData;
                passcodePolicy = new PasscodePolicy2(authMetaData.passcodePolicy);
            } else {
                authMetaData = null;
                passcodePolicy = null;
            }
        }
        // Clearing these makes the getters rebuild them from the new metadata on next use.
        passcodeDetailsState = null;
        passcodeHistoryState = null;
    }

    /**
     * Requires the context to be a UnifiedPinAppContext and a token to be present. The key store gets the
     * metadata and a version equal to the new token's auth time, so all three share one timestamp.
     */
    private void saveToken() {
        UnifiedPinKeyStore tokenKeyManager = ((UnifiedPinAppContext) context).getTokenKeyManager();
        AuthMetaData currentAuthMetaData = currentAuthMetaData();
        long utcNowMillis = UnifiedPinToken.utcNowMillis();
        UnifiedPinToken copyWithAuthTime = copyWithAuthTime(unifiedPinToken, currentAuthMetaData, utcNowMillis);
        tokenKeyManager.setAuthMetaData(currentAuthMetaData);
        tokenKeyManager.setVersion(utcNowMillis);
        ((UnifiedPinAppContext) context).getTokenStorage().storeToken(copyWithAuthTime);
    }

    public static void requestWipe(Context appContext) {
        new AnchorRequestWipeHandler(appContext).handle(new SDKDataModelImpl(appContext));
    }

    /**
     * The clear token is stored first; the push and the wipe request happen only when a channel
     * exists for this app's id. The context must implement both UnifiedPinAppContext and
     * P2PContext, or the casts throw.
     */
    public static void resetToken(Context appContext) {
        UnifiedPinToken createClearToken = UnifiedPinToken.createClearToken();
        ((UnifiedPinAppContext) appContext).getTokenStorage().storeToken(createClearToken);
        P2PChannel channel = ((P2PContext) appContext).getChannel(DefaultUnifiedPinManager.buildId(appContext));
        if (channel != null) {
            channel.pushData();
            requestWipe(appContext);
        }
    }

    public AuthMetaData createAuthMetaData(String passcode, int authMode) {
        return buildAuthMetaData(passcode, authMode);
    }

    /**
     * With metadata, the type comes from the policy, not from authMetaData.authType, so the two
     * can differ; without it, configuration is read and Integer.MIN_VALUE maps to 0.
     */
    public int getAuthType() {
        int intValue;
        if (authMetaData != null) {
            intValue = getPasscodePolicy().getAuthenticationType();
        } else {
            intValue = sdkConfiguration.getIntValue("PasscodePoliciesV2", "AuthenticationType");
            if (intValue == Integer.MIN_VALUE) {
                return 0;
            }
        }
        return intValue;
    }

    /**
     * Without a loaded policy, the configuration value is returned as read, with no
     * Integer.MIN_VALUE mapping.
     */
    public int getMaxFailedAttempts() {
        PasscodePolicy2 policy = passcodePolicy;
        return policy != null ? policy.getMaxFailedAttempts() : sdkConfiguration.getIntValue("PasscodePoliciesV2", "MaximumFailedAttempts");
    }

    /**
     * Only with a token and authType 1 is a tracker cached and seeded from the stored history;
     * otherwise each call returns a fresh tracker over an empty list, so entries added to it are
     * not kept.
     */
    public PasscodeHistoryTracker getPasscodeHistoryState() {
        PasscodeHistoryTracker passcodeHistoryTracker;
        if (unifiedPinToken == null || authMetaData.authType != 1) {
            passcodeHistoryTracker = new PasscodeHistoryTracker(new PasscodeHistory(new ArrayList<>()), getPasscodePolicy().getPasscodeHistoryLimit());
        } else {
            if (passcodeHistoryState == null) {
                this.passcodeHistoryState = new PasscodeHistoryTracker(authMetaData.passcodeHistory, getPasscodePolicy().getPasscodeHistoryLimit());
            }
            passcodeHistoryTracker = passcodeHistoryState;
        }
        return passcodeHistoryTracker;
    }

    /**
     * Same fallback as getMaxFailedAttempts, with the configured value divided by 60.
     */
    public long getPasscodeTimeout() {
        PasscodePolicy2 policy = passcodePolicy;
        return policy != null ? policy.getPasscodeTimeoutInMinutes() : sdkConfiguration.getLongValue("PasscodePoliciesV2", "PasscodeTimeout") / 60;
    }

    /**
     * Without a loaded policy, each call builds a new one from configuration and does not cache
     * it.
     */
    public PasscodePolicy2 getPasscodePolicy() {
        PasscodePolicy2 policy = passcodePolicy;
        return policy != null ? policy : loadPasscodePolicy();
    }

    /**
     * The details are wrapped once and reused until loadState clears the cache.
     */
    public PasscodeStatus getPasscodeDetails() {
        if (authMetaData == null || authMetaData.passcodeDetails == null) {
            return null;
        }
        if (passcodeDetailsState == null) {
            this.passcodeDetailsState = new PasscodeStatus(authMetaData.passcodeDetails);
        }
        return passcodeDetailsState;
    }

    public String getHmac() {
        return new SDKDataModelImpl().getAWHmac();
    }

    /**
     * With both a token and metadata, the result is true only for authType 1 with a stored policy
     * type of 2; otherwise it is getAuthType() == 2.
     */
    public boolean isStrongPasscodeRequired() {
        UnifiedPinToken token = unifiedPinToken;
        boolean z = true;
        if (token != null && authMetaData != null) {
            if (!(authMetaData.authType == 1 && authMetaData.passcodePolicy.mAuthenticationType == 2)) {
                z = false;
            }
            return z;
        } else if (getAuthType() != 2) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isSsoPolicy() {
        return unifiedPinToken != null && authMetaData.authType == 2 && authMetaData.passcodePolicy.mAuthenticationType == 1;
    }

    /**
     * Checks the token's own metadata, not the loaded one; no token or no metadata counts as
     * compliant. For authType 2 the policy type must also be 2, for authType 1 the passcode
     * details are checked against the policy, and any other type passes.
     */
    public boolean isPasscodeCompliant() {
        AuthMetaData tokenMetaData;
        PasscodePolicy2 tokenPolicy;
        UnifiedPinToken token = unifiedPinToken;
        boolean z = true;
        if (token == null || token.authMetaData == null) {
            return true;
        }
        tokenMetaData = unifiedPinToken.authMetaData;
        tokenPolicy = new PasscodePolicy2(tokenMetaData.passcodePolicy);
        if (tokenMetaData.authType == 2) {
            z = tokenPolicy.getAuthenticationType() == tokenMetaData.authType;
        } else if (tokenMetaData.authType == 1) {
            z = new PasscodeStatus(tokenMetaData.passcodeDetails).isPasscodeCompliant(tokenPolicy);
        }
        return z;
    }

    /**
     * Needs a token or an auth type of 0 (no token with configured type 2 gives false), plus
     * compliance; then reads the flag from metadata when loaded, else from the field.
     */
    public boolean isUserAuthenticated() {
        if ((unifiedPinToken != null || getAuthType() == 0) && isPasscodeCompliant()) {
            return authMetaData == null ? userAuthenticated : authMetaData.isUserAuthenticated;
        }
        return false;
    }

    public boolean isPasscodeSet() {
        return authMetaData == null ? passcodeSet : authMetaData.isPasscodeSet;
    }

    public int getOfflineAttempts() {
        return authMetaData == null ? offlineAttempts : authMetaData.currentOfflineAttempts;
    }

    public long getLastUserAuthTime() {
        return authMetaData != null ? authMetaData.lastUserAuthTime : lastUserAuthTime;
    }

    /**
     * The field always takes the value; metadata is changed and saved only when it differs.
     * notifyPeers picks persistState, which also pushes to the channel, over saveToken, which
     * stores locally only.
     */
    public void setLastUserAuthTime(long authTime, boolean notifyPeers) {
        this.lastUserAuthTime = authTime;
        if (authMetaData != null && authMetaData.lastUserAuthTime != authTime) {
            authMetaData.lastUserAuthTime = authTime;
            if (notifyPeers) {
                persistState();
            } else {
                saveToken();
            }
        }
    }

    /**
     * Persists only when the value differs, so repeating the same count triggers no write or push.
     */
    public void setOfflineAttempts(int attempts) {
        this.offlineAttempts = attempts;
        if (authMetaData != null && authMetaData.currentOfflineAttempts != attempts) {
            authMetaData.currentOfflineAttempts = attempts;
            persistState();
        }
    }

    public void setUserAuthenticated(boolean authenticated) {
        this.userAuthenticated = authenticated;
        if (authMetaData != null && authMetaData.isUserAuthenticated != authenticated) {
            authMetaData.isUserAuthenticated = authenticated;
            persistState();
        }
    }

    public void setPasscodeSet(boolean set) {
        this.passcodeSet = set;
        if (authMetaData != null && authMetaData.isPasscodeSet != set) {
            authMetaData.isPasscodeSet = set;
            persistState();
        }
    }

    /**
     * With a token, saveToken writes a new token and key-store metadata; without one but with
     * metadata, only the key store is updated; with neither, nothing is written or pushed. The
     * cast above runs in every case.
     */
    public void persistState() {
        UnifiedPinKeyStore tokenKeyManager = ((UnifiedPinAppContext) context).getTokenKeyManager();
        if (unifiedPinToken != null) {
            saveToken();
        } else if (authMetaData != null) {
            tokenKeyManager.setAuthMetaData(currentAuthMetaData());
            tokenKeyManager.setVersion(UnifiedPinToken.utcNowMillis());
        } else {
            return;
        }
        // 将数据推送给统一PIN通道中的其他应用
        P2PChannel channel = ((P2PContext) context).getChannel(DefaultUnifiedPinManager.buildId(context));
        if (channel != null) {
            channel.pushData();
        }
    }

    /**
     * Ignored while the SDK is IDLE or the configuration is empty. The policy is reloaded and, if
     * its settings differ by equals, saved into metadata only with both a token and metadata.
     * Disabling single sign-on clears the SSO status and unregisters channels even without a
     * token.
     */
    public void updateConfiguration(SDKConfiguration configuration) {
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE && configuration.size() > 0) {
            this.sdkConfiguration = configuration;
            UnifiedPinToken token = unifiedPinToken;
            if (!(token == null || authMetaData == null)) {
                this.passcodePolicy = loadPasscodePolicy();
                PasscodeSettingMetadata settings = this.passcodePolicy.getSettings();
                if (!settings.equals(authMetaData.passcodePolicy)) {
                    authMetaData.passcodePolicy = settings;
                    persistState();
                }
            }
            if (!configuration.getBooleanValue("PasscodePoliciesV2", "EnableSingleSignOn")) {
                // commit writes synchronously, before the channels are unregistered.
                SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putBoolean("current_sso_status", false).commit();
                SDKP2PContext.unRegisterUnifiedPinChannels(this.context);
            }
        }
    }
}
