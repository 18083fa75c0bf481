/*
 * Erases stored SDK data in layers: plain SharedPreferences files, the master key, unified PIN
 * token state, the SDK and app configuration held in the SDK context, and both secure preference
 * stores. clearConfiguration and clearSecurePreference let callers clear the SDK side, the app
 * side or both, and clearAll runs every layer before resetting the context manager.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

/**
 * Clear Action helper class
 */

@Keep
public class SDKClearActionImpl implements SDKClearAction {

    /**
     * Used for the plain preference files, the master key, the unified PIN check and the content
     * provider call; clearAll also sets it on the context returned after deInit.
     */
    private Context context;

    public SDKClearActionImpl(Context context){
        this.context = context;
    }

    /**
     * Clear application configuration
     */
    private void clearAppConfiguration() {
        // Removes the persisted appSettings string and also clears the in-memory configuration, so
        // neither copy survives.
        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().remove("appSettings").commit();
        SDKContextManager.getSDKContext().getAppConfiguration().clearConfig();
    }

    /**
     * Clear application secure preferences
     */
    private void clearAppSecurePreference() {
        // Skipped while the SDK context is IDLE, so app secure preferences are left as they are in
        // that state.
        if(SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE){
            SDKContextManager.getSDKContext().getAppSecurePreferences().edit().clear().commit();
        }
    }

    /**
     * Clear awsdk preferences
     */
    private void clearAwsdkPreferences(){
        // commit() writes synchronously, so the file is empty by the time the method returns.
        context.getSharedPreferences("awsdk_preferences", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Clear unified PIN keys and the temporary unified PIN preferences
     */
    private void clearTokenKeys() {
        // The unified PIN managers are reset only when the context implements
        // UnifiedPinAppContext; the temp_unifiedpin file is cleared in every case.
        if(context instanceof  UnifiedPinAppContext) {
            ((UnifiedPinAppContext) context).getUnifiedPinManager().clearToken();
            ((UnifiedPinAppContext) context).getEscrowKeyManager().clearEscrowed();
            ((UnifiedPinAppContext) context).getTokenKeyManager().reset();
            ((UnifiedPinAppContext) context).getUnifiedPinInputManager().cancelNotification();

        }
        context.getSharedPreferences("temp_unifiedpin", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Clear sqlcipher preferences
     */
    private void clearsqlCipherPreference(){
        context.getSharedPreferences("sqlcipher_preferences", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * clear all data
     */
    @Override
    public void clearAll() {
        // Keys and preferences are cleared first. SDK_RESET is published through the state manager
        // while the old context still exists, then deInit() runs and the constructor's context is
        // set on whatever getSDKContext() returns afterwards.
        clearsqlCipherPreference();
        clearMasterKey();
        clearTokenKeys();
        clearConfiguration(Type.ALL);
        clearSecurePreference(Type.ALL);
        clearAwsdkPreferences();

        SDKContextManager.getSDKContext().getStateManager().publishAction(SDKAction.SDK_RESET);
        SDKContextManager.deInit();
        SDKContextManager.getSDKContext().setContext(context);
    }

    /**
     * Clear Master Key
     */
    private void clearMasterKey() {
        MasterKeyManager.clearMasterKey(context);
    }


    /**
     * Clear sdk configuration
     */
    private void clearSDKConfiguration() {
        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().remove("sdkSettings").commit();
        SDKContextManager.getSDKContext().getSDKConfiguration().clearConfig();
    }

    /**
     * Clear sdk secure preferences
     */
    private void clearSDKSecurePreference(){

        // Clearing every SDK secure preference already drops sdkSettings and appSettings;
        // clearConfiguration then also empties both in-memory configurations, so in clearAll the
        // configuration is cleared twice.
        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().clear().commit();
        clearConfiguration(Type.ALL);

    }

    @Override
    public void clearConfiguration(Type type) {
        // There is no default branch, and a null type throws NullPointerException at the switch.
        switch (type){

            case SDK:
                clearSDKConfiguration();
                break;
            case APP:
                clearAppConfiguration();
                break;
            case ALL:
                clearSDKConfiguration();
                clearAppConfiguration();
                break;
        }
    }

    @Override
    public void clearSecurePreference(Type type) {
        switch (type){

            case SDK:
                clearSDKSecurePreference();
                break;
            case APP:
                clearAppSecurePreference();
                break;
            case ALL:
                clearAppSecurePreference();
                clearSDKSecurePreference();
                String uri = "content://" + context.getPackageName() + ".securepreferences";
                Uri securePreferencesUri =  Uri.parse(uri).buildUpon().appendPath
                        ("clearSharedPreference").build();
                context.getContentResolver().delete(securePreferencesUri, null, null);
                break;
        }
    }

}
