/*
 * Callbacks to show and dismiss progress and report an SDK settings update result.
 */
package com.lanrilor.sdk.configuration;

public interface ISDKConfigurationUpdateHandler {

    void dismissProgressDialog();

    void handleSDKSettingsUpdated(boolean result);

    void showProgressDialog();
}
