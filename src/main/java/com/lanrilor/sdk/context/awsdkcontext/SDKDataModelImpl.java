/*
 * Holds SDK setup and authentication state in three places: secure preferences from the SDK
 * context, the static staging map temp, and plain instance fields for per-run progress. While the
 * SDK context is IDLE, setters for the HMAC, master HMAC, password, EULA response and downloaded
 * settings stage values in temp. commitTemp later flushes them to secure storage, encrypting the
 * keys listed in encryptedKeys on the way. getAWHmac, getMasterHmac, getEulaResponse and
 * isSDKSettingFetched look in temp first, so staged values are visible before the commit. Policy
 * and passcode reads go to SDKConfiguration and AuthStateManager, and host and group id are also
 * mirrored into the P2P channel's shared preferences.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.TimeUtility;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete implementation of SDKDataModel
 */

public class SDKDataModelImpl implements SDKDataModel
{

    /**
     * Used by needCheckEula: 24*60*60*1000 = 86,400,000 ms, which fits in int arithmetic before
     * widening to long.
     */
    private static final long ONE_DAY_IN_MILLISEC = 24 * 60 * 60 * 1000;
    /**
     * Static, so every instance shares one staging area. It holds raw strings, including the plain
     * password under "groupuserid" until commit. commitTemp, clearStorage and
     * clearSettingsAndIdentity empty it.
     */
    static Map<String, String> temp = new ConcurrentHashMap<String, String>();
    /**
     * Step counters and the flags below live only in memory and are lost with the instance; none
     * of them is written to storage.
     */
    private int mTotalCount = 0;
    private int mCount = 0;
    private boolean isSkipAble = false;
    /**
     * Stays null until setLocalSrvDetails is called; getLocalSrvDetails hands back this pair as
     * is.
     */
    private Pair<String,String> localSrvDetails = null;
    private String localUsername = null;
    private SDKBaseHandler.HandlerProgressCallback mCallBack;
    private boolean isCredentialValid = false;
    /**
     * Keys that commitTemp encrypts before writing. setPass applies the same encryption itself
     * when the context is not IDLE.
     */
    private List<String> encryptedKeys = Arrays.asList("groupuserid");
    private Context context;
    private UnifiedPinToken token;

    private boolean isUDIDRegistered;

    /**
     * Needs SDKContextManager to already hold a context. The context kept here is what getSettings
     * later checks for UnifiedPinAppContext.
     */
    public SDKDataModelImpl()
    {
        context = SDKContextManager.getSDKContext().getContext();
    }

    /**
     * Keeps the application context rather than the passed one, so getSettings tests the
     * application object for UnifiedPinAppContext.
     */
    public SDKDataModelImpl(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns "" when no key manager is available or the value is null or empty. In those cases
     * callers store an empty string rather than ciphertext.
     */
    private String encryptValue(String value)
    {
        MasterKeyManager keyManager = SDKContextManager.getSDKContext().getKeyManager();
        String encrypted = "";
        if (keyManager != null && !TextUtils.isEmpty(value))
        {
            encrypted = keyManager.encryptAndEncode(value);
        }
        return encrypted;
    }

    @Override
    public Object addToTemp(String key, String value)
    {
        // Returns the previously staged value or null. ConcurrentHashMap throws
        // NullPointerException for a null key or value, so staging null fails here.
        return temp.put(key, value);
    }

    @Override
    public boolean canSkipGatewaySetup()
    {
        return isSkipAble;
    }


    @Override
    public void clearConfigSettings()
    {
        // Two separate edits, each committed synchronously; removing these keys makes
        // isSDKSettingFetched report false once the state leaves IDLE.
        getStorage().edit()
                .remove("appSettings")
                .commit();

        getStorage().edit()
                .remove("sdkSettings").commit();
    }

    @Override
    public boolean clearSettingsAndIdentity()
    {
        // Identity is wiped only when the context is past IDLE, the user has not completed first
        // initialization and no HMAC exists. A registered or initialized app keeps everything, and
        // the method returns false.
        boolean shouldProceed = (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE) && (!isUserInitialized()) && (!isAppRegistered());

        if(shouldProceed)
        {
            clearConfigSettings();
            // An empty URL skips the https prefix and is mirrored as empty into the P2P shared
            // preferences too.
            setAWSrvUrl("");
            temp.clear();
            setGroupId("");
            setEmail("");
            CertPinningManager.getInstance().reset();
            SDKContextManager.getSDKContext().getSDKConfiguration().clearConfig();
            SDKContextManager.getSDKContext().getAppConfiguration().clearConfig();
            setSrvDetailSource(SDKDataModel.ServerSource.UNKNOWN);
        }
        return shouldProceed;
    }

    @Override
    public void clearStorage() {
        // Only the auth token and staged values are dropped; values already committed to secure
        // preferences stay.
        AuthStateManager.resetToken(context);
        temp.clear();
    }

    @Override
    public boolean commitTemp()
    {
        // Locks on the class, not the instance, because temp is static and shared by all
        // instances.
        synchronized (SDKDataModelImpl.class)
        {
            if (!temp.isEmpty())
            {
                SharedPreferences.Editor tempStorage = getStorage().edit();
                for (Map.Entry<String, String> entryLocal : temp.entrySet())
                {
                    String key = entryLocal.getKey();
                    String value = entryLocal.getValue();
                    // Staged passwords arrive in plain text and are encrypted only here. Without a
                    // key manager, encryptValue yields "" and that empty string is stored.
                    if (encryptedKeys.contains(key)){
                        value = encryptValue(value);
                    }
                    tempStorage.putString(key, value);
                }

                // temp is emptied before the commit result is known, so staged values are gone
                // whether or not the commit succeeds.
                temp.clear();
                return tempStorage.commit();
            }
            // Returns false when nothing was staged, the same result as a failed commit.
            return false;
        }
    }


    @Override
    public String getAWHmac()
    {
        // Reads storage only when no token is staged and the context is past IDLE. Otherwise it
        // returns the staged value, which is null in IDLE when nothing was staged.
        return (!temp.containsKey("hmacToken") && SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE ) ? getStorage().getString(
                "hmacToken","") :  (String)temp.get("hmacToken");
    }

    @Override
    public String getAWSrvUrl()
    {
        return getStorage().getString("host","");
    }

    @Override
    public AuthMetaData getAuthInfo(String packageName,int unifiedPinVersion) {
        return getSettings().createAuthMetaData(packageName, unifiedPinVersion);
    }

    @Override
    public int getAuthenticationAttempts()
    {
        return getSettings().getOfflineAttempts();
    }

    @Override
    public long getAuthenticationTimeout()
    {
        return getSettings().getPasscodeTimeout();
    }

    @Override
    public int getAuthenticationType()
    {
        return getSettings().getAuthType();
    }

    @Override
    public int getBiometricMode()
    {
        return getSdkConfig().getIntValue("PasscodePoliciesV2", "BiometricMode");
    }

    @Override
    public String getConsoleVersion()
    {
        return getStorage().getString("console_version","");
    }
    
    @Override
    public int getCurrentStepCount()
    {
        return mCount;
    }

    @Override
    public int getCurrentVersion()
    {
        return getStorage().getInt("Current_framework_version",0);
    }

    @Override
    public String getEmail()
    {
        return getStorage().getString("email","");
    }

    @Override
    public EscrowRequestParams getEscrowDataModel()
    {
        // Bundles host, current HMAC (staged or stored), console version, an empty string and user
        // id. A missing user id becomes 0 here, while getUserId defaults to -1.
        return new EscrowRequestParams(getStorage().getString("host",""), getAWHmac(), getStorage().getString("console_version",""), "", getStorage().getLong("userId",0));
    }

    @Override
    public FetchEulaMessage.EulaResponse getEulaResponse()
    {
        String temp_eula;
        // A staged EULA JSON wins over the stored one regardless of context state.
        if (temp.containsKey("eulaResponseJson")) {
            temp_eula = temp.get("eulaResponseJson");
        }
        else {
            temp_eula = getStorage().getString("eulaResponseJson", "");
        }
        FetchEulaMessage.EulaResponse response = null;
        try {
            // An empty or missing string yields null, and malformed JSON also leaves null because
            // the exception is swallowed.
            response = TextUtils.isEmpty(temp_eula) ? null : new FetchEulaMessage.EulaResponse(new JSONObject(temp_eula));
        } catch (JSONException ignored) {
        }
        return response;
    }

    @Override
    public boolean getFipsEnabledRotation() {
        return getStorage().getBoolean("fipsEnabledRotation",false);
    }

    @Override
    public String getGroupId()
    {
        return getStorage().getString("groupId", "");
    }

    @Override
    public Pair<String, String> getLocalSrvDetails()
    {
        return localSrvDetails;
    }

    @Override
    public String getLocalUsername()
    {
        return localUsername;
    }

    @Override
    public String getMagCertificate()
    {
        return getStorage().getString("mag_cert_data","");
    }

    @Override
    public MDMStatusV1Message.Response.ManagedBy getManagementMode()
    {
        // Only the exact mode "standAlone" maps to AppCatalog; anything else, including an unset
        // empty mode, maps to MDM.
        return "standAlone".equals(getSSOMode()) ? MDMStatusV1Message.Response.ManagedBy.AppCatalog : MDMStatusV1Message.Response.ManagedBy.MDM;
    }

    @Override
    public String getMasterHmac()
    {
        // Prefers the staged token, else the stored one, defaulting to "".
        return temp.containsKey("masterHmacToken") ? temp.get("masterHmacToken") : getStorage().getString("masterHmacToken", "");
    }


    @Override
    public int getMaxAuthenticationFailedLimit()
    {
        return getSettings().getMaxFailedAttempts();
    }

    @Override
    public long getMaximumPeriodAllowedOffline() {
        return getSdkConfig().getLongValue("OfflineAccessPoliciesV2", "MaximumPeriodAllowedOffline");
    }

    @Override
    public long getNetworkDisconnectTime()
    {
        return getStorage().getLong("network_disconnect_time",0);
    }


    @Override
    public long getOfflineTimeout()
    {
        // Reads the same policy key as getMaximumPeriodAllowedOffline, so both return the same
        // value.
        return getSdkConfig().getLongValue("OfflineAccessPoliciesV2", "MaximumPeriodAllowedOffline");
    }

    @Override
    public SDKBaseHandler.HandlerProgressCallback getProgressCallBack()
    {
        return mCallBack;
    }

    @Override
    public ProxySetupType getProxyType()
    {
        ProxySetupType setupType;
        // Tunnel mode 1 maps to MAG, 2 to F5, 3 to basic username/password, and any other value,
        // including an unset 0, to NONE.
        switch(SDKContextManager.getSDKContext().getSDKConfiguration().getIntValue("AppTunnelingPoliciesV2", "AppTunnelMode"))
        {
            case 1:
                setupType = ProxySetupType.MAG;
                break;
            case 3:
                setupType = ProxySetupType.BASIC_USERNAME_PASSWORD;
                break;
            case 2:
                setupType = ProxySetupType.F5;
                break;
            default:
                setupType = ProxySetupType.NONE;
                break;
        }

        return setupType;
    }

    @Override
    public String getSSOMode()
    {
        return getStorage().getString("authentication_mode", "");
    }

    @Override
    public boolean getSSOStatusFromSettings()
    {
        return getSdkConfig().getBooleanValue("PasscodePoliciesV2", "EnableSingleSignOn");
    }
    
    protected SDKConfiguration getSdkConfig()
    {
        return SDKContextManager.getSDKContext().getSDKConfiguration();
    }

    @Override
    public AuthStateManager getSettings()
    {
        // Passes the cached unified PIN token only when the kept context is a
        // UnifiedPinAppContext, otherwise null.
        return AuthStateManager.getInstance(context instanceof UnifiedPinAppContext
                ? ((UnifiedPinAppContext) context).getTokenStorage().getCachedToken() : null, getSdkConfig(), context);
    }

    @Override
    public ServerSource getSrvDetailSource()
    {
        // Stored as the enum's name by setSrvDetailSource. valueOf throws IllegalArgumentException
        // for a string that names no constant.
        String srvSource = getStorage().getString("srv_details_input_source", ServerSource.UNKNOWN.toString());
        return ServerSource.valueOf(srvSource);
    }

    @Override
    public SDKSecurePreferences getStorage()
    {
        return SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    @Override
    public SupportDetails getSupportDetails() {


        String emailId = getStorage().getString("support_email", "");
        String phoneNumber = getStorage().getString("support_phone", "");

        return new SupportDetails(emailId, phoneNumber);
    }

    @Override
    public UnifiedPinToken getToken() {
        return token;
    }

    @Override
    public int getTotalStepCount()
    {
        return mTotalCount;
    }

    @Override
    public long getUserId()
    {
        return getStorage().getLong("userId",-1);
    }

    @Override
    public String getUserInput(int getKeyType)
    {
        // Type 2 yields the lowercased username followed by the decrypted password, for example
        // "Alice" and "pw" give "alicepw". Type 1 yields the stored passcode if one is set, and
        // any other type yields null.
        String userInput = null;
        if(getKeyType == 2)
        {
            // With no stored username the result stays null and the password is never decrypted.
            if(!TextUtils.isEmpty(getUserName()))
            {
                byte[] enteredPassword = SDKContextManager.getSDKContext().getKeyManager().decodeAndDecryptByte(getStorage().getString("groupuserid",""));
                // The decrypted bytes are turned into text with the platform default charset.
                userInput = getUserName().toLowerCase() + new String(enteredPassword);
            }
        }

        else if(getKeyType == 1)
        {
            if(isPasscodeSet())
            {
                userInput = getStorage().getString("PasscodeValue", "");
            }
        }

        return userInput;
    }

    @Override
    public int getUserInputTypeForInit() {
        return AuthStateManager.getStoredAuthType();
    }

    @Override
    public String getUserName()
    {
        return getStorage().getString("username","");
    }

    @Override
    public String getUserPass()
    {
        MasterKeyManager keyManager = SDKContextManager.getSDKContext().getKeyManager();
        String encryptedPass = getStorage().getString("groupuserid","");
        // Returns "" when no key manager is available instead of attempting decryption.
        return (keyManager!=null)?keyManager.decodeAndDecryptString(encryptedPass):"";
    }

    @Override
    public boolean isAppRegistered()
    {
        // Registration means a non-empty HMAC. During IDLE this depends only on a staged token,
        // and null counts as empty.
        return !TextUtils.isEmpty(getAWHmac());
    }

    @Override
    public boolean isAuthTypeChangedFromUserCredentialToPasscode()
    {
        final boolean isSsoPolicy = getSettings().isSsoPolicy();
        return isSsoPolicy;
    }

    @Override
    public boolean isAuthTypeChangedToUserCredential()
    {
        final boolean isStrongPasscodeRequired = getSettings().isStrongPasscodeRequired();
        return isStrongPasscodeRequired;
    }

    @Override
    public boolean isAuthenticationTypePasscode()
    {
        // Authentication type 1 means passcode; getAuthenticationType reads it from
        // AuthStateManager.
        return (1==getAuthenticationType());
    }

    @Override
    public boolean isCommonIdentityEnabled(Context context) {
        return AppInfoReader.getAppMetaData(context).getBoolean("commonIdentity", false);
    }

    @Override
    public boolean isCompromiseCheckRequired()
    {
        return "standAlone".equals(getSSOMode()) && getSdkConfig().getBooleanValue("CompromisedPoliciesV2", "CompromisedProtection");
    }

    @Override
    public boolean isCredentialValidated()
    {
        return isCredentialValid;
    }

    @Override
    public boolean isDeviceUDIDInitialized(Context context) {
        return LanriLorDevice.isDeviceUDIDInitialized(context);
    }

    @Override
    public boolean isEulaRequired() {
        return getStorage().getBoolean("isEulaRequired",false);
    }

    @Override
    public boolean isGroupIdChanged(String groupId) {
        // True only when a group id is already stored and differs from the argument; an empty
        // stored id always gives false.
        return !TextUtils.isEmpty(getGroupId()) && !getGroupId().equals(groupId);
    }

    @Override
    public boolean isLoginUiRequired(Context context) {
        // The login UI is needed when console SSO is off and no user is logged in, and at least
        // one holds: settings are not fetched, the auth type is nonzero, or there is no HMAC.
        return !isSSOEnabledFromConsoleSetting() && !isUserLogin()
                && (!isSDKSettingFetched() || getAuthenticationType() != 0 || !isAppRegistered());
    }

    @Override
    public boolean isOfflineAccessEnable() {
        return getSdkConfig().getBooleanValue("OfflineAccessPoliciesV2", "EnableOfflineAccess");
    }

    @Override
    public boolean isPasscodeSet()
    {
        return getSettings().isPasscodeSet();
    }

    @Override
    public boolean isPasscodeUiRequired()
    {
        boolean isSingleSignOnMode = "sso".equals(getSSOMode());
        // The passcode screen is shown unless the mode is exactly "sso", and only for passcode
        // auth when isUserAuthenticated reports the session as expired or unauthenticated.
        return !isSingleSignOnMode && isAuthenticationTypePasscode() && !isUserAuthenticated();
    }

    @Override
    public boolean isRefreshRequired(String packageName, int refreshDays) {
        // The timestamp key is per package. 0 means never refreshed and forces a refresh. With
        // refreshDays 7, a refresh 8 days ago exceeds the limit and returns true.
        long awsdkRefreshTime = getStorage().getLong("awsdk_refresh_time_stamp" + packageName, 0);
        return (awsdkRefreshTime == 0) ? true : (UnifiedPinToken.utcNowMillis() - awsdkRefreshTime) > TimeUtility.daysToMillis(refreshDays);
    }

    @Override
    public boolean isRotateNeeded()
    {
        // A rotation is needed when the SSO policy is now on but the last recorded status was off,
        // or when the explicit rotate flag is set.
        boolean isSsoStatusChanged = getSSOStatusFromSettings() && !getStorage().getBoolean("current_sso_status", false);
        return isSsoStatusChanged || getStorage().getBoolean("unifiedPinRotateKey", false);
    }

    @Override
    public boolean isSDKSettingFetched()
    {
        boolean isSettingsPresent;

        String sdkSettings;

        // Storage is read only past IDLE with nothing staged. In IDLE an unstaged value is null,
        // which counts as not fetched.
        if(SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE && !temp.containsKey("sdkSettings"))
        {
            sdkSettings = getStorage().getString("sdkSettings", "");
        }
        else
        {
            sdkSettings = temp.get("sdkSettings");
        }

        // The text "Unable to fetch settings" is stored as a failure marker, so it is treated like
        // an empty value, ignoring case.
        isSettingsPresent =  !TextUtils.isEmpty(sdkSettings)
                && !"Unable to fetch settings".equalsIgnoreCase(sdkSettings);

        return isSettingsPresent;
    }

    @Override
    public boolean isSSOEnabledFromConsoleSetting()
    {
        boolean isSDKSettingsFetched;

        // In IDLE with no staged settings it returns false without consulting the configuration.
        if(SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE || temp.containsKey("sdkSettings"))
        {
            isSDKSettingsFetched = getSdkConfig().getBooleanValue("PasscodePoliciesV2", "EnableSingleSignOn");
        }

        else
        {
            isSDKSettingsFetched = false;
        }

        return isSDKSettingsFetched;
    }

    @Override
    public boolean isSSORegisterRequired() {
        // SSO registration is needed only without an HMAC and when the mode is not "standAlone";
        // an empty mode counts as not standalone.
        return !isAppRegistered() && !"standAlone".equals(getSSOMode());
    }

    @Override
    public boolean isSrvDetailsExists()
    {
        // Both the host URL and the group id must be non-empty.
        return (!TextUtils.isEmpty(getAWSrvUrl()) && !TextUtils.isEmpty(getGroupId()));
    }

    @Override
    public boolean isStaticKeyInitialization(Context context)
    {
        Context appContext = context.getApplicationContext();
        // Contexts that are not UnifiedPinAppContext count as static-key initialized; otherwise it
        // is true only when the token key manager is unlocked.
        boolean isStaticKeyInit = true;
        if (appContext instanceof UnifiedPinAppContext)
        {
            isStaticKeyInit = !((UnifiedPinAppContext) appContext).getTokenKeyManager().isLocked();
        }
        return isStaticKeyInit;
    }

    @Override
    public boolean isTunnellingEnabled()
    {
        // Tunnelling requires both a recognised tunnel mode and the EnableAppTunnel policy; the
        // policy is read only when a mode is present.
        boolean isTunnelPresent = getProxyType() != ProxySetupType.NONE;

        if(isTunnelPresent)
        {
            isTunnelPresent = getSdkConfig().getBooleanValue("AppTunnelingPoliciesV2", "EnableAppTunnel");
        }

        return isTunnelPresent;
    }

    @Override
    public boolean isUDIDRegistered()
    {
        return this.isUDIDRegistered;
    }

    @Override
    public boolean isUserAuthenticated()
    {
        long userAuthTime = getSettings().getLastUserAuthTime();
        long timeDiff = UnifiedPinToken.utcNowMillis() - userAuthTime;
        // The passcode timeout is multiplied by 60 here and by 1000 below, so it is treated as
        // minutes converted to milliseconds.
        long timeOutValue = getSettings().getPasscodeTimeout() * 60;

        //verify if the system time has been reverted to a previous value
        if(timeDiff < 0)
        {
            // A negative difference means the clock moved backwards. Forcing it one millisecond
            // past the timeout makes the session count as expired unless the timeout is 0 or no
            // auth time is recorded.
            timeDiff = (timeOutValue * 1000) + 1;
        }

        // Example: timeout 5 gives 300,000 ms, so authentication 200,000 ms ago passes and 400,000
        // ms ago fails. A timeout of 0 or an auth time of 0 skips the time check, leaving only
        // AuthStateManager's flag.
        return  getSettings().isUserAuthenticated() &&
                ((userAuthTime == 0) || (timeOutValue == 0 || timeDiff < (timeOutValue*1000)));
    }

    @Override
    public boolean isUserInitialized()
    {
        return getStorage().getBoolean("FirstTimeInitialized",false);
    }

    @Override
    public boolean isUserLogin()
    {
        return getStorage().getBoolean("IsUserLoggedIn", false);
    }

    @Override
    public void lockSession() {
        // Only clears the authenticated flag; the last auth time is kept.
        getSettings().setUserAuthenticated(false);
    }

    @Override
    public boolean needCheckEula()
    {
        long eulaCheckTime = getStorage().getLong("last_check_eula_time", 0);
        // A check is due before first initialization, when no check was recorded, or after more
        // than a day. A check 25 hours ago gives 90,000,000 ms, above 86,400,000, so it returns
        // true.
        return !isUserInitialized() || eulaCheckTime == 0 || (UnifiedPinToken.utcNowMillis() - eulaCheckTime) > ONE_DAY_IN_MILLISEC;
    }

    @Override
    public boolean rememberUserName()
    {
        return getStorage().getBoolean("remember_me",false);
    }

    @Override
    public void setAWHmac(String hmac) {
        // In IDLE the token is only staged and needs commitTemp to persist; otherwise it is
        // committed synchronously.
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            addToTemp("hmacToken", hmac);
        } else {
            getStorage().edit().putString("hmacToken", hmac).commit();
        }
    }

    @Override
    public void setAWSrvUrl(String inputUrl)
    {
        String url = inputUrl.toLowerCase().trim();

        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
            url = "https://" + url;
        }

        // The same URL goes to secure storage and to the P2P channel's shared preferences, so
        // other components reading "host" there see the change.
        getStorage().putString("host", url);
        SharedPreferences sharedPreferences = AbstractP2PChannel.getSharedPref(SDKContextManager.getSDKContext().getContext());
        sharedPreferences.edit().putString("host", url).commit();
    }

    @Override
    public void setAuthenticationAttempts(int attempts)
    {
        getSettings().setOfflineAttempts(attempts);
    }

    @Override
    public void setCanSkipGatewaySetup(boolean isSkipAble)
    {
        this.isSkipAble = isSkipAble;
    }

    @Override
    public void setCheckEulaTime() {
        getStorage().putLong("last_check_eula_time", UnifiedPinToken.utcNowMillis());
    }

    @Override
    public void setCredentialValid(boolean isCredentialValid)
    {
        this.isCredentialValid = isCredentialValid;
    }

    @Override
    public void setCurrentStepCount(int currentStep)
    {
        this.mCount = currentStep;
    }

    @Override
    public void setCurrentVersion(int currentVersion)
    {   
        getStorage().putInt("Current_framework_version", currentVersion);
    }
    
    @Override
    public void setEmail(String email)
    {
        getStorage().putString("email",email);
    }

    @Override
    public void setEulaRequired(boolean eulaRequired) {
        getStorage().putBoolean("isEulaRequired", eulaRequired);
    }

    @Override
    public void setEulaResponse(FetchEulaMessage.EulaResponse eulaResponse) {
        // Staged in IDLE and read back by getEulaResponse before commit; a null response throws
        // NullPointerException on getJsonString.
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE) {
            addToTemp("eulaResponseJson", eulaResponse.getJsonString());
        } else {
            getStorage().putString("eulaResponseJson", eulaResponse.getJsonString());
        }
    }

    @Override
    public void setFipsEnabledRotation(boolean fipsSwitchedON) {
        getStorage().edit().putBoolean("fipsEnabledRotation",fipsSwitchedON).commit();
    }

    @Override
    public void setGroupId(String groupId)
    {
        getStorage().putString("groupId", groupId);
        // Mirrored into the P2P shared preferences like the host URL, including the empty value
        // written by clearSettingsAndIdentity.
        SharedPreferences sharedPreferences = AbstractP2PChannel.getSharedPref(SDKContextManager.getSDKContext().getContext());
        sharedPreferences.edit().putString("groupId", groupId).commit();
    }

    @Override
    public void setIsUserLogin(boolean isLogin)
    {
        getStorage().putBoolean("IsUserLoggedIn",isLogin);
    }

    @Override
    public void setLocalSrvDetails(String URL, String groupId)
    {
        this.localSrvDetails = new Pair<>(URL,groupId);
    }

    @Override
    public void setLocalUsername(String localUsername)
    {
        this.localUsername = localUsername;
    }

    @Override
    public void setMagCertificate(String magCertificate)
    {
        getStorage().putString("mag_cert_data",magCertificate);
    }

    @Override
    public void setManagedBy(MDMStatusV1Message.Response.ManagedBy managedBy) {
        getStorage().edit().putString("managedBy", managedBy.name()).commit();
    }

    @Override
    public void setMasterHmac(String masterHmac)
    {
        if(SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE)
        {
            getStorage().edit().putString("masterHmacToken",masterHmac).commit();
            // Two separate synchronous commits record the token and the time it was set.
            getStorage().edit().putLong("hmacTokenTimeStamp",UnifiedPinToken.utcNowMillis()).commit();
        }
        else
        {
            addToTemp("masterHmacToken", masterHmac);
            // temp holds only strings, so the timestamp is staged as its decimal text.
            addToTemp("hmacTokenTimeStamp", String.valueOf(UnifiedPinToken.utcNowMillis()));
        }
    }

    @Override
    public void setNetworkDisconnectTime(long timeStamp)
    {
        getStorage().putLong("network_disconnect_time",timeStamp);
    }

    @Override
    public void setPass(String pass)
    {
        // In IDLE the plain password is staged and encrypted later by commitTemp; otherwise it is
        // encrypted and stored now.
        if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            addToTemp("groupuserid", pass);
        }
        else
        {
            getStorage().putString("groupuserid", encryptValue(pass));
        }
    }

    @Override
    public void setPasscodeStatus(boolean isPasscodeSet)
    {
        getSettings().setPasscodeSet(isPasscodeSet);
    }
    
    @Override
    public void setProgressCallBack(SDKBaseHandler.HandlerProgressCallback callBack)
    {
        this.mCallBack = callBack;
    }

    @Override
    public void setRefreshCompleted(String packageName) {
        // Records the refresh time under a per-package key that isRefreshRequired compares
        // against.
        getStorage().edit().putLong("awsdk_refresh_time_stamp" + packageName, UnifiedPinToken.utcNowMillis()).commit();
    }

    @Override
    public void setRememberUserName(boolean rememberUser)
    {
        getStorage().putBoolean("remember_me", rememberUser);
    }

    @Override
    public void setRotateNeeded(boolean rotateNeeded)
    {
        getStorage().edit().putBoolean("unifiedPinRotateKey", rotateNeeded).commit();
    }

    @Override
    public void setSSOEnableStatus(boolean enableStatus) {
        getStorage().edit().putBoolean("current_sso_status", enableStatus).commit();
    }

    @Override
    public void setSSOMode(String mode)
    {
        getStorage().putString("authentication_mode",mode);
    }

    @Override
    public void setSrvDetailSource(ServerSource serverSource)
    {
        // The enum's name is stored so that getSrvDetailSource can restore it with valueOf.
        getStorage().edit().
                putString("srv_details_input_source", serverSource.toString()).commit();
    }

    @Override
    public void setSupportDetails(SupportDetails supportDetails) {
        // Email and phone are written in one edit and committed together.
        SharedPreferences.Editor editor = getStorage().edit();
        editor.putString("support_email", supportDetails.email);
        editor.putString("support_phone", supportDetails.phone);
        editor.commit();
    }

    @Override
    public void setToken(UnifiedPinToken token) {
        this.token = token;
    }

    @Override
    public void setTotalStepCount(int totalCount)
    {
        this.mTotalCount = totalCount;
    }

    @Override
    public void setUDIDRegistered(boolean isRegistered)
    {
        this.isUDIDRegistered = isRegistered;
    }

    @Override
    public void setUserAuthenticated(boolean userAuthenticated, boolean sendAck)
    {
        // Setting true also records the current time as the last auth time used by
        // isUserAuthenticated; setting false leaves that time unchanged.
        getSettings().setUserAuthenticated(userAuthenticated);

        if(userAuthenticated)
        {
            getSettings().setLastUserAuthTime(UnifiedPinToken.utcNowMillis(), sendAck);
        }
    }

    @Override
    public void setUserId(long userId)
    {
        getStorage().putLong("userId", userId);
    }

    @Override
    public void setUserInitialized(boolean isInitiliazed)
    {
        getStorage().putBoolean("FirstTimeInitialized",isInitiliazed);
    }

    @Override
    public void setUserName(String userName)
    {
        getStorage().putString("username",userName);
    }

    @Override
    public void updateAppConfig(String settings) {

        // In IDLE the raw settings are also staged so that commitTemp can persist them; the app
        // configuration is updated in either state.
        if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            addToTemp("appSettings", settings);
        }
        SDKContextManager.getSDKContext().getAppConfiguration().updateConfiguration(settings);
    }

    @Override
    public void updateSdkConfig(String settings)
    {
        if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            // Staging sdkSettings also lets isSDKSettingFetched and isSSOEnabledFromConsoleSetting
            // see the settings while still IDLE.
            addToTemp("sdkSettings", settings);
        }
        SDKContextManager.getSDKContext().getSDKConfiguration().updateConfiguration(settings);
    }
    
}
