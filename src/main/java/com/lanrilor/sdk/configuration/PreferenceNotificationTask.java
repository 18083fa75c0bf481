/*
 * Runnable that defers one call to the configuration's notifyPreferenceListeners, passing the key
 * sets captured at construction.
 */
package com.lanrilor.sdk.configuration;

import java.util.Set;

/**
 * Notifies the configuration's preference listeners of changed and removed keys.
 */

class PreferenceNotificationTask implements Runnable{

    final BaseConfigurationImpl configuration;
    /**
     * The sets are kept by reference, not copied, so changes made to them before run() are what
     * the listeners see.
     */
    final Set changedKeys;
    final Set removedKeys;

    PreferenceNotificationTask(BaseConfigurationImpl configuration, Set changedKeys, Set removedKeys) {
        this.configuration = configuration;
        this.changedKeys = changedKeys;
        this.removedKeys = removedKeys;
    }

    @Override
    public void run() {
        configuration.notifyPreferenceListeners(changedKeys,removedKeys);
    }
}
