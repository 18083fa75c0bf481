package com.lanrilor.bizlib.callback;

import com.lanrilor.bizlib.provider.ConnectionProvider;

/**
 * The app's console connection, as the device log senders need it, with the app's version.
 */
public interface IConfigManager extends ConnectionProvider {

    String getAppVersion();
}
