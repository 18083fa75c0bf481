package com.lanrilor.sdk.profile;

import java.util.Map;
import java.util.Set;

/**
 * Notified with the new SDK profile and, per changed group, the keys that changed.
 */
public interface IOnConfigurationChangeListener {

    void onConfigurationChanged(Profile profile, Map<String, Set<String>> changedGroups);
}
