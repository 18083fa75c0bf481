package com.lanrilor.sdk.configuration;

import java.util.Set;

/**
 * Notified with the keys whose values changed in a {@link Configuration}.
 */
public interface IOnConfigurationChangeListener {

    void onConfigurationChanged(Set<String> keys);
}
