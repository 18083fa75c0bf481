/*
 * Callback that receives the text of a push message.
 */
package com.lanrilor.bizlib.gcm;

public interface PushMessageReceiver {
    public void onMessage(String msg);
}
