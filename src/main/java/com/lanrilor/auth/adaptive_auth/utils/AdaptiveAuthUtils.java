/*
 * Decides whether adaptive authentication is on by first checking a flag in the SDK's secure
 * preferences, then the app tunneling policy in the SDK configuration.
 */
package com.lanrilor.auth.adaptive_auth.utils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

public final class AdaptiveAuthUtils
{
    /*
     * Checks for Mag RSA adaptive authentication policy.
     * AppTunnelingPoliciesV2 should be set for the flag MagRsaAdaptiveAuthEnabled
     */
    public static boolean isAdaptiveAuthEnabled()
    {
        boolean isAdaptiveAuthEnabled = false;
        try
        {
            SDKContext sdkContext = SDKContextManager.getSDKContext();

            // A stored true short-circuits the policy lookup; a false or missing flag falls
            // through to the configuration.
            boolean isSessionFlagSet = sdkContext.getSDKSecurePreferences().getBoolean("app_aauth_enabled_flag", false);
            if(isSessionFlagSet)
            {
                return true;
            }
            else
            {
                // parseBoolean yields true only for "true" in any case, so a missing or null
                // policy value gives false.
                return Boolean.parseBoolean(sdkContext.getSDKConfiguration().getValue("AppTunnelingPoliciesV2", "MagRsaAdaptiveAuthEnabled"));
            }
        } catch (Exception e)
        {
            Logger.b("AAAuth: error", e);
        }
        // Any exception thrown by the lookups above ends here, so the method returns false.
        return isAdaptiveAuthEnabled;
    }

    private AdaptiveAuthUtils()
    {

    }
}
