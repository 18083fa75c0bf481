package com.lanrilor.sdk;

/**
 * The receiver the app registers for the anchor app's broadcasts.
 */
public class LanriLorSDKBroadcastReceiver extends AbstractSDKBroadcastReceiver {
}
