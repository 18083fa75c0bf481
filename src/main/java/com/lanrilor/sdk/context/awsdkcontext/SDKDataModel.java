/*
 * Declares the contract for an object holding SDK setup and login state: the server location and
 * where it came from, group id and configuration version, authentication type, attempts and
 * timeouts, passcode, EULA and SSO flags, user credentials and progress step counts. Besides its
 * own getters and setters, it hands out a SharedPreferences through getStorage and an
 * AuthStateManager through getSettings, so callers can reach those stores directly. Only
 * signatures are declared; each implementing class supplies the storage and any order of calls it
 * needs.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.keymanagement.unifiedpin.api.PinInfo;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;

public interface SDKDataModel {

    /**
     * Four possible origins for the server details, written with setSrvDetailSource and read back
     * with getSrvDetailSource.
     */
    enum ServerSource
    {
        CHANNEL, USER_INPUT, ANCHOR, UNKNOWN
    }

    boolean getFipsEnabledRotation();

    void setFipsEnabledRotation(boolean enabled);

    int getAuthenticationType();

    /**
     * Returns a pair of two strings, the same shape as the two string arguments that
     * setLocalSrvDetails takes.
     */
    Pair<String, String> getLocalSrvDetails();

    int getAuthenticationAttempts();

    void setAuthenticationAttempts(int value);

    long getNetworkDisconnectTime();

    void setNetworkDisconnectTime(long networkDisconnect);

    FetchEulaMessage.EulaResponse getEulaResponse();

    void setEulaResponse(FetchEulaMessage.EulaResponse response);

    boolean getSSOStatusFromSettings();

    boolean isOfflineAccessEnable();

    long getMaximumPeriodAllowedOffline();

    String getGroupId();

    void setGroupId(String identifier);

    void setLocalSrvDetails(String awServer, String awGroup);

    boolean isTunnellingEnabled();

    AuthStateManager getSettings();

    void setManagedBy(MDMStatusV1Message.Response.ManagedBy mode);

    int getCurrentVersion();

    void setCurrentVersion(int value);

    boolean isSDKSettingFetched();

    void updateSdkConfig(String singleSignOnV2Mode);

    void updateAppConfig(String appConfigurationVersion);

    /**
     * The result is a plain Object, so a caller needing a typed value must cast it; commitTemp
     * reports its own outcome as a boolean.
     */
    Object addToTemp(String key, String value);

    boolean commitTemp();

    boolean isPasscodeUiRequired();

    boolean isEulaRequired();

    void setEulaRequired(boolean eulaRequired);

    boolean isCredentialValidated();

    void setCredentialValid(boolean validCredentials);

    void lockSession();

    int getBiometricMode();

    /**
     * Takes an Android Context, so it can be called only where one is available; the same holds
     * for isStaticKeyInitialization, isDeviceUDIDInitialized and isLoginUiRequired.
     */
    boolean isCommonIdentityEnabled(Context context);

    boolean isUserInitialized();

    void setUserInitialized(boolean isUserInitialized);

    boolean isSrvDetailsExists();

    boolean isStaticKeyInitialization(Context contextImpl);

    MDMStatusV1Message.Response.ManagedBy getManagementMode();

    boolean isUserLogin();

    ProxySetupType getProxyType();

    boolean isSSOEnabledFromConsoleSetting();

    boolean canSkipGatewaySetup();

    void setCanSkipGatewaySetup(boolean canSkipGatewaySetup);

    void setIsUserLogin(boolean isUserLogin);

    boolean isAppRegistered();

    boolean isUDIDRegistered();

    void setUDIDRegistered(boolean isUDIDRegistered);

    boolean isDeviceUDIDInitialized(Context contextImpl);

    boolean isAuthenticationTypePasscode();

    String getMagCertificate();

    void setMagCertificate(String magCertificate);

    boolean isRotateNeeded();

    void setRotateNeeded(boolean rotateNeeded);

    /**
     * Takes both a group id and a configuration version, whereas isGroupIdChanged takes only the
     * group id.
     */
    boolean isRefreshRequired(String groupId, int configVersion);

    boolean isGroupIdChanged(String groupId);

    String getConsoleVersion();

    void clearConfigSettings();

    void setTotalStepCount(int initTotalCount);

    void setCurrentStepCount(int initCurrentProgress);

    int getTotalStepCount();

    int getCurrentStepCount();

    String getEmail();

    void setEmail(String email);

    String getUserName();

    void setUserName(String username);

    /**
     * The second flag travels with the authentication result and concerns whether a progress bar
     * may be shown.
     */
    void setUserAuthenticated(boolean userAuthenticated, boolean canShowProgressBar);

    boolean isUserAuthenticated();

    void setSrvDetailSource(ServerSource serverDetailsFrom);

    ServerSource getSrvDetailSource();

    void setAWSrvUrl(String aWSrvPath);

    String getAWSrvUrl();

    void setAWHmac(String aWHmacPath);

    String getAWHmac();

    void setMasterHmac(String mHmac);

    String getMasterHmac();

    /**
     * Returns a boolean result, unlike clearStorage and clearConfigSettings, which return nothing.
     */
    boolean clearSettingsAndIdentity();

    void clearStorage();

    boolean isPasscodeSet();

    void setPasscodeStatus(boolean isPasscodeSet);

    SharedPreferences getStorage();

    /**
     * The callback type is nested in SDKBaseHandler, so implementations depend on that handler
     * class.
     */
    void setProgressCallBack(SDKBaseHandler.HandlerProgressCallback progressCallBack);

    SDKBaseHandler.HandlerProgressCallback getProgressCallBack();

    void setSSOEnableStatus(boolean isSSOEnabled);

    String getSSOMode();

    void setSSOMode(String SSOCurrentMode);

    boolean isCompromiseCheckRequired();

    void setRefreshCompleted(String ssoPreviousMode);

    void setPass(String userPass);

    void setLocalUsername(String localUsername);

    String getLocalUsername();

    String getUserPass();

    int getUserInputTypeForInit();

    /**
     * Takes an int selector, the same type that getUserInputTypeForInit returns.
     */
    String getUserInput(int whichTypeOfInput);

    UnifiedPinToken getToken();

    void setToken(UnifiedPinToken token);

    PinInfo getEscrowDataModel();

    boolean isLoginUiRequired(Context contextImpl);

    /**
     * Takes a token string and an int authentication type, the same int type that
     * getAuthenticationType returns.
     */
    AuthMetaData getAuthInfo(String token, int authType);

    boolean isSSORegisterRequired();

    SupportDetails getSupportDetails();

    void setSupportDetails(SupportDetails supportDetails);

    boolean needCheckEula();

    void setCheckEulaTime();

    /**
     * The user id is stored as a long and read back through getUserId.
     */
    void setUserId(long userId);

    long getUserId();

    boolean isAuthTypeChangedFromUserCredentialToPasscode();

    /**
     * Returned as a long; no unit is declared here, and the same applies to
     * getAuthenticationTimeout and getMaximumPeriodAllowedOffline.
     */
    long getOfflineTimeout();

    boolean rememberUserName();

    void setRememberUserName(boolean rememberUsername);

    long getAuthenticationTimeout();

    int getMaxAuthenticationFailedLimit();

    boolean isAuthTypeChangedToUserCredential();
}
