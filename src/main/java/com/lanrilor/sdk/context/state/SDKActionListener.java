package com.lanrilor.sdk.context.state;

import com.lanrilor.sdk.context.SDKAction;

/**
 * Listener for the actions published by {@link SDKStateManager}.
 */
public interface SDKActionListener {

    void onAction(SDKAction action);
}
