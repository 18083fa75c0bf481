/*
 * Keeps app-level settings: the XML is written to the SDK secure preferences under "appSettings"
 * only while the SDK context is not idle, and parsing, lookups and change notification come from
 * the base class.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.ArrayList;

public class AppConfigurationImpl extends BaseConfigurationImpl implements AppConfiguration {

    public AppConfigurationImpl(Context context) {
        super(context);
    }

    @Override
    public String getValuesWithKeyStartWith(String pSettings, String key) {
        // Returns null for any group and prefix, not an empty string.
        return null;
    }

    @Override
    public void persistConfiguration(String xmlString) {
        // Only persist when the SDK is not in the idle state
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE) {
            SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putString("appSettings", xmlString).commit();
        }
    }

    @Override
    public ArrayList<SDKGeofenceArea> getGeoFenceAreas() {
        return null;
    }
}
