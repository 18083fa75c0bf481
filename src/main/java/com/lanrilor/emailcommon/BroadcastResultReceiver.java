/*
 * Forwards the results that a ResultReceiver gets to one listener that is set later through
 * setReceiver; the Handler given to the constructor decides which thread onReceiveResult runs on.
 */
package com.lanrilor.emailcommon;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A ResultReceiver that hands each result on to the receiver set on it.
 */
public class BroadcastResultReceiver extends ResultReceiver {

    private Receiver receiver;

    public BroadcastResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before a receiver is set are dropped, not queued.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
