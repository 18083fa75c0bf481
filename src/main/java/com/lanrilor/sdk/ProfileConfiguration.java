/*
 * Holds one process-wide SDK profile, read as a JSON string from SDKManager and parsed with Gson
 * into a Profile. The first getInstance call builds the instance, loads the profile and registers
 * for profile updates; later calls return the same object and ignore their argument. reloadProfile
 * re-reads the JSON, compares the old and new profiles, and when they differ passes each
 * registered listener the groups that changed. The lookup methods scan the current profile's
 * groups and return the settings of the first match.
 */
package com.lanrilor.sdk;

import android.util.Log;

import com.lanrilor.sdk.profile.IBaseConfiguration;
import com.lanrilor.sdk.profile.IOnConfigurationChangeListener;
import com.lanrilor.sdk.profile.Profile;
import com.lanrilor.sdk.profile.ProfileGroupSettings;
import com.lanrilor.sdk.profile.ProfileGroups;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 *
 * This class represents the sdk profile<BR>
 * <BR>
 * obtained from the SDK manager and reloaded from there<BR>
 * whenever required<BR>
 * <BR>
 */
class ProfileConfiguration implements IBaseConfiguration {

    private static ProfileConfiguration instance = null;
    private final String logTag = ProfileConfiguration.class.getName();
    private Profile sdkProfile;
    /**
     * Backed by a WeakHashMap, so a listener stays registered only while something else holds a
     * strong reference to it; registration, removal and reloadProfile all lock the instance.
     */
    private static Set<IOnConfigurationChangeListener> configurationListeners;
    private SDKManager sdkManager;

    /**
     * sdkManager must be set before loadSDKProfile, which throws when it is null. A throw there
     * ends construction before the update registration, and instance stays null, so a later
     * getInstance tries again.
     */
    private ProfileConfiguration(SDKManager sdkManager) throws LanriLorSDKException {
        configurationListeners = Collections
                .newSetFromMap(new WeakHashMap<IOnConfigurationChangeListener, Boolean>());
        this.sdkManager = sdkManager;
        loadSDKProfile();
        registerProfileUpdateListener();
    }

    /**
     * Implementation of singleton pattern. Constructs a new instance in case of
     * the instance being null
     *
     * @return the shared instance of this class
     * @throws LanriLorSDKException
     */
    static synchronized ProfileConfiguration getInstance(SDKManager sdkManager) throws LanriLorSDKException {
        if (instance == null) {
            instance = new ProfileConfiguration(sdkManager);
        }
        return instance;
    }

    private boolean hasProfileChanged(Profile previousProfile,
                                      Profile currentProfile) {
        // Returns false when no listener is registered, so the diff is skipped. Profiles are
        // compared by their toString text, so a change counts only if it alters that string.
        return (configurationListeners.size() > 0 && previousProfile != null
                && currentProfile != null && !previousProfile.toString().equals(currentProfile.toString()));
    }

    private Map<String, Set<String>> diffProfileGroups(Profile previousProfile,
                                                       Profile currentProfile) {
        Map<String, Set<String>> groupDiffMap = new HashMap<String, Set<String>>();
        // Both copies start with one profile's groups each. Their common elements, matched by
        // equals, are then removed from both copies, leaving only the groups found in one profile
        // but not the other.
        LinkedList<ProfileGroups> previousProfileGroups = new LinkedList<ProfileGroups>(currentProfile.getProfileGroups());
        LinkedList<ProfileGroups> currentProfileGroups = new LinkedList<ProfileGroups>(previousProfile.getProfileGroups());
        LinkedList<ProfileGroups> allMatchProfileGroups = new LinkedList<ProfileGroups>(previousProfileGroups);
        allMatchProfileGroups.retainAll(currentProfileGroups);
        previousProfileGroups.removeAll(allMatchProfileGroups);
        currentProfileGroups.removeAll(allMatchProfileGroups);
        // Each unmatched group maps its type to the set of its setting names.
        for (ProfileGroups profile : currentProfileGroups) {
            String key = profile.getType();
            List<ProfileGroupSettings> profileGroupSet = profile.getSettings();
            groupDiffMap.put(key, ProfileGroupSettings.getNames(profileGroupSet));
        }
        for (ProfileGroups profile : previousProfileGroups) {
            String key = profile.getType();
            List<ProfileGroupSettings> profileGroupSet = profile.getSettings();
            // Unmatched groups of the same type share one entry. Example: before {A:wifi, B:vpn}
            // and after {B:vpn, C:wifi} leave A and C, so the map holds one wifi key with both
            // groups' setting names.
            if (groupDiffMap.get(profile.getType()) != null) {
                groupDiffMap.get(profile.getType()).addAll(
                        ProfileGroupSettings.getNames(profileGroupSet));
            } else {
                groupDiffMap.put(key, ProfileGroupSettings.getNames(profileGroupSet));
            }
        }
        return groupDiffMap;
    }

    /**
     * Register with SDK for profile updates
     */
    private void registerProfileUpdateListener() throws LanriLorSDKException {
        // A false return is only logged, so construction still completes.
        if (!sdkManager.registerSDKProfileUpdateListener()) {
            Log.e(logTag, "App not authorized to register for SDK ProfileUpdateListener");
        }
    }

    /**
     * load sdk profile from the SDK manager
     */
    private void loadSDKProfile() throws LanriLorSDKException {
        if(sdkManager == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        parseSDKProfile(this.sdkManager.getSDKProfileJSONString());
    }

    /**
     * refresh the existing profile
     *
     * @throws LanriLorSDKException
     */
    synchronized void reloadProfile() throws LanriLorSDKException {
        // The old Profile reference is kept before parsing replaces sdkProfile, so the two can be
        // compared.
        Profile previousProfile = sdkProfile;
        parseSDKProfile(this.sdkManager.getSDKProfileJSONString());
        Profile currentProfile = sdkProfile;
        if (hasProfileChanged(previousProfile, currentProfile)) {
            Map<String, Set<String>> diffMap = diffProfileGroups(previousProfile, currentProfile);
            // Listeners are called only when the string comparison found a change and the diff is
            // non-empty. They run on the calling thread while the instance lock is held.
            if (diffMap.size() > 0) {
                for (IOnConfigurationChangeListener configurationChangeListener : configurationListeners) {
                    configurationChangeListener.onConfigurationChanged(sdkProfile,
                            diffMap);
                }
            }
        }

    }

    /**
     * @see IBaseConfiguration#getSDKProfile()
     */
    @Override
    public Profile getSDKProfile() {
        return sdkProfile;
    }

    /**
     * @see IBaseConfiguration#getSettingsByType(String)
     */
    @Override
    public List<ProfileGroupSettings> getSettingsByType(final String type) {
        // Returns the settings of the first group whose type equals the argument, or null when no
        // group matches.
        List<ProfileGroupSettings> settings = null;
        for (ProfileGroups profileGroup : sdkProfile.getProfileGroups()) {
            if (profileGroup.getType().equals(type)) {
                settings = profileGroup.getSettings();
                break;
            }
        }
        return settings;
    }

    /**
     * @see IBaseConfiguration#getSettingsByUUID(String)
     */
    @Override
    public List<ProfileGroupSettings> getSettingsByUUID(final String uniqueIdentifier) {
        // The same scan as getSettingsByType, keyed on the unique identifier instead.
        List<ProfileGroupSettings> settings = null;
        for (ProfileGroups profileGroup : sdkProfile.getProfileGroups()) {
            if (profileGroup.getUniqueIdentifier().equals(
                    uniqueIdentifier)) {
                settings = profileGroup.getSettings();
                break;
            }
        }
        return settings;
    }

    /**
     * @see IBaseConfiguration#parseSDKProfile(String)
     */
    @Override
    public void parseSDKProfile(String sdkProfileString) {
        Gson gson = new Gson();
        // Replaces the shared profile outright; this method takes no lock itself, though
        // reloadProfile calls it under the instance lock.
        sdkProfile = gson.fromJson(sdkProfileString, Profile.class);
    }

    /**
     * @see IBaseConfiguration#registerOnConfigurationChangeListener(IOnConfigurationChangeListener)
     */
    @Override
    public synchronized void registerOnConfigurationChangeListener(
            IOnConfigurationChangeListener onConfigurationChangeListener) {
        // A null listener is ignored, and adding a listener that is already present leaves the set
        // unchanged.
        if (onConfigurationChangeListener != null) {
            configurationListeners
                    .add(onConfigurationChangeListener);
        }
    }

    /**
     * @see IBaseConfiguration#unregisterOnConfigurationChangeListener(IOnConfigurationChangeListener)
     */
    @Override
    public synchronized void unregisterOnConfigurationChangeListener(
            IOnConfigurationChangeListener onConfigurationChangeListener) {
        if (onConfigurationChangeListener != null) {
            configurationListeners
                    .remove(onConfigurationChangeListener);
        }
    }
}
