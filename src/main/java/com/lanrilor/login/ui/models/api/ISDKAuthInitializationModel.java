/*
 * Storage contract for auth initialization: reports configuration state and authentication type,
 * and saves fetched server details, settings, login type and certificate data.
 */
package com.lanrilor.login.ui.models.api;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface ISDKAuthInitializationModel {
    @Nullable
    Bundle getServerDetails();

    boolean isConfigured();

    void saveLoginType(String data);

    void saveAppSettings(String data);

    void saveServerDetails(Bundle data);

    void saveSdkSettings(String data);

    int getAuthenticationType();

    void saveMagCertificate(String data);
}
