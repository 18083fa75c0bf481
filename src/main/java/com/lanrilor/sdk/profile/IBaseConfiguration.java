package com.lanrilor.sdk.profile;

import java.util.List;

/**
 * Source of SDK profile settings and notifier of configuration changes to registered listeners.
 */
public interface IBaseConfiguration {

	/*****************************************************************************************************************
	 * To publish configuration change, extend this interface and override the register and unregister listeners'
	 * function.
	 *****************************************************************************************************************/
    public void registerOnConfigurationChangeListener(IOnConfigurationChangeListener listener);

    /**
     * Listeners should be removed when no longer needed so the configuration source stops calling
     * them.
     */
    public void unregisterOnConfigurationChangeListener(IOnConfigurationChangeListener listener);

    /****************************************************************************************************************
	 * get one or more of settings of the given type from profile
	 *****************************************************************************************************************/
    public List<ProfileGroupSettings> getSettingsByType(String type);

    /****************************************************************************************************************
	 * get the settings of the given group UUID.
	 *****************************************************************************************************************/
    public List<ProfileGroupSettings> getSettingsByUUID(String id);

    /****************************************************************************************************************
	 * get the complete SDK profile
	 * 
	 * @return a {@link Profile} containing entire SDK profile
	 *****************************************************************************************************************/
    public Profile getSDKProfile();

    
    /**
     * Parses the SDK profile (JSON string) and sets corresponding members
     * @param sdkProfile SDK profile in JSON string format
     */
    public void parseSDKProfile(String sdkProfile);
}
