/*
 * Specializes the settings holder for SDK-level settings: the XML is persisted in secure
 * preferences under "sdkSettings", and after every parse follow-up steps run in order, namely
 * passcode authentication type mapping and storage, certificate issuer fetch and unified PIN token
 * update, before the fetch time is recorded. Storage is the injected SecurePreferences when given,
 * otherwise the SDK context's. The static factories rebuild a configuration from the stored XML,
 * and geofence areas are assembled from numbered keys of the GeofencingSettingsV2 group.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.sdk.certificate.CertificateFetchUtility;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

import java.security.KeyStore;
import java.util.ArrayList;

public class SDKConfigurationImpl extends BaseConfigurationImpl implements SDKConfiguration, SDKConfigurationKeys {

    final String TAG = SDKConfigurationImpl.class.getSimpleName();
    /**
     * Optional; when null, getStorage falls back to the SDK context's preferences and
     * updateIACertificate does nothing.
     */
    protected SecurePreferences mSecurePreferences;

    /**
     * Maps the passcode mode of console versions <= 7.2 (hotfix2) to an authentication type.
     * @param passcodeMode the authentication type returned when the passcode mode is not mapped
     * @param passcodePolicyBundle the passcode policy settings
     */
    private String getAuthenticationType(String passcodeMode, Bundle passcodePolicyBundle) {
        // PasscodeMode must be numeric, since Integer.parseInt throws NumberFormatException when
        // it is missing or not a number. Mode 0 maps to "2", modes 1 and 2 map to "1", and any
        // other mode keeps the passed value.
        int mode = Integer.parseInt(passcodePolicyBundle.getString("PasscodeMode"));
        String authenticationType = passcodeMode;
        switch (mode) {
            case 0:
                authenticationType = "2";
                break;
            case 1:
            case 2:
                authenticationType = "1";
                break;
        }
        return authenticationType;
    }

    /**
     * The implicit super() takes the context from the SDK context and registers with its state
     * manager.
     */
    protected SDKConfigurationImpl() {

    }

    public SDKConfigurationImpl(Context context) { super(context); }

    public SDKConfigurationImpl(Context context, SecurePreferences securePreferences) {
        super(context);
        mSecurePreferences = securePreferences;
    }
    /**
     * Creates a configuration model from the config data persisted in the secure preferences.
     */
    @Deprecated
    public static SDKConfiguration createConfigurationFromDatabase(Context context) {
        // Nothing stored gives null, which parseSettings ignores, so the result is empty, though
        // the follow-up steps and the fetch time update still run.
        String xmlString = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("sdkSettings", null);
        SDKConfiguration config = new SDKConfigurationImpl(context);
        config.parseSettings(xmlString);
        return config;
    }

    public static SDKConfiguration createConfigurationFromDatabase(Context context, SecurePreferences securePreferences){
        String xmlString = securePreferences.getString("sdkSettings", null);
        SDKConfiguration config = new SDKConfigurationImpl(context, securePreferences);
        config.parseSettings(xmlString);
        return config;
    }

    private SecurePreferences getStorage() {
        return mSecurePreferences == null ? SDKContextManager.getSDKContext().getSDKSecurePreferences() : mSecurePreferences;
    }

    private void updateAuthenticationType() {
        final SecurePreferences secureStorage = getStorage();
        final String fullConsoleVersion = secureStorage.getString("console_version", "");
        // A missing or unparsable console_version is treated as EIGHT_DOT_ZERO, which skips the
        // legacy mapping below.
        ConsoleVersion consoleVersion = ConsoleVersion.EIGHT_DOT_ZERO;
        if(!TextUtils.isEmpty(fullConsoleVersion)){
            try {
                consoleVersion = ConsoleVersion.fromString(fullConsoleVersion);
            } catch(Exception e) {
                Logger.e("Cannot create console version from: " + fullConsoleVersion +
                                         ". Setting to " + ConsoleVersion.EIGHT_DOT_ZERO, e);
            }
        }
        String authenticationType = getValue("PasscodePoliciesV2", "AuthenticationType");
        if (!TextUtils.isEmpty(authenticationType)) {

            // For consoles up to SEVEN_DOT_TWO_HOTFIX2 the value is recomputed from PasscodeMode
            // and written as an override, so later getValue calls see the mapped value. Example:
            // PasscodeMode "0" turns AuthenticationType "3" into "2".
            if (consoleVersion.isLesserThanOrEqualTo(ConsoleVersion.SEVEN_DOT_TWO_HOTFIX2)) {
                authenticationType = getAuthenticationType(authenticationType,
                                                           getSettings("PasscodePoliciesV2"));
                overrideSetting("PasscodePoliciesV2", "AuthenticationType", authenticationType);
            }
            // The value must be numeric or parseInt throws; any type other than 1 also stores
            // PasscodeStatus as false.
            getStorage().edit().putInt("awsd_key_1", Integer.parseInt(authenticationType)).commit();
            if (Integer.parseInt(authenticationType) != 1) {
                getStorage().putBoolean("PasscodeStatus", false);
            }
        }
    }

    private void updateIACertificate() {
        // Runs only with injected preferences, since the stored issuer is read from them.
        if(mSecurePreferences != null) {
            String storedIssuer = mSecurePreferences.getString("CertificateIssuerValue", "");
            String issuerUrl = getValue("CertificatesV2", "CertificateIssuer");
            KeyStore keyStore = CertificateFetchUtility.getKey();
            // True when a fetch is needed: the issuer URL is non-empty and it differs from the
            // stored issuer, CertificateFetchUtility has no key store, or the SDK key store lacks
            // the awIACertAuthAlias entry.
            boolean certPresent = !TextUtils.isEmpty(issuerUrl) && (!storedIssuer.equals(issuerUrl) || keyStore == null || !SDKContextManager.getSDKContext().getKeyStore().containsAlias("awIACertAuthAlias"));
            if (!TextUtils.isEmpty(issuerUrl) && certPresent) {
                CertificateFetchUtility.fetchKey(getContext(), new CertificateIssuerCallback(this, issuerUrl), this);
            }
        }
    }

    private void updateTokenSDKConfig() {
        // mContext is the application context when built through a Context constructor, so this
        // applies only when the application implements UnifiedPinAppContext and the SDK is not
        // IDLE.
        if(mContext != null && mContext instanceof UnifiedPinAppContext) {
            UnifiedPinAppContext unifiedPinAppContext = (UnifiedPinAppContext) mContext;
            if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE ) {
                UnifiedPinToken uuid = unifiedPinAppContext.getTokenStorage().getCachedToken();
                AuthStateManager.getInstance(uuid, this, mContext).updateConfiguration(this);
            }
        }
    }

    @Override
    public ArrayList<SDKGeofenceArea> getGeoFenceAreas() {
        ArrayList<SDKGeofenceArea> areasList = new ArrayList<SDKGeofenceArea>();
        SDKGeofenceArea area;
        try {
            // A missing or non-numeric count, or any bad field, throws NumberFormatException,
            // which ends the loop and returns the areas built so far; areas are numbered from 1 up
            // to the count.
            int areaCount = Integer.parseInt(getValue("GeofencingSettingsV2", "GeofenceAreaCount"));
            for (int i = 1; i <= areaCount; i++) {
                area = new SDKGeofenceArea();
                area.setName(getValuesWithKeyStartWith("GeofencingSettingsV2", "Name" + i));
                area.setRadius(Integer.parseInt(getValuesWithKeyStartWith("GeofencingSettingsV2", "Radius" + i)));
                area.setUniqueId(getValuesWithKeyStartWith("GeofencingSettingsV2", "UniqueId" + i));
                area.setX(Float.parseFloat(getValuesWithKeyStartWith("GeofencingSettingsV2", "CenterX" + i)));
                area.setY(Float.parseFloat(getValuesWithKeyStartWith("GeofencingSettingsV2", "CenterY" + i)));
                areasList.add(area);
            }
        } catch (NumberFormatException ex) {
            Logger.e("NumberFormatException: geofencing not implemented in console",ex);
        }
        return areasList;
    }

    @Override
    public String getValuesWithKeyStartWith(String settings, String keyStartWithValue) {
        // Values of keys starting with the prefix are joined with commas in key-set order and the
        // trailing comma is removed; no match gives "". Example: {Name1=Office} with prefix
        // "Name1" gives "Office".
        Bundle bundle = getSettings(settings);
        StringBuilder sBuilder = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.startsWith(keyStartWithValue)) {
                sBuilder.append(bundle.get(key));
                sBuilder.append(",");
            }
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        return sBuilder.toString();
    }

    @Override
    public void parseSettings(String xmlString) {
        // Base parsing runs first so the follow-up steps read the new values; they also run when
        // the base ignored the input.
        super.parseSettings(xmlString);
        updateAuthenticationType();
        updateIACertificate();
        updateTokenSDKConfig();
        // Records the fetch time in milliseconds since the epoch after every call.
        getStorage().edit().putLong("sdk_settings_fetch_time", System.currentTimeMillis()).commit();
    }

    @Override
    public void persistConfiguration(String xmlString) {
        // Writes to the key that the createConfigurationFromDatabase factories read back.
        getStorage().putString("sdkSettings", xmlString);
    }
}
