/*
 * Pushes data on the enterprise-wipe peer channel when the context supports peer channels. It then
 * schedules ClearAppDataRunnable on the executor queue after a 2000 ms delay, and
 * ClearAppDataCallback receives the outcome along with the data model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.EnterpriseWipeChannel;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;

public class ClearAppDataHandler extends SDKBaseHandler {

    private static final String TAG = "appClearHandler";
    Context context;

    public ClearAppDataHandler(Context sdkContext) {
        context = sdkContext;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        // A context that is not a P2PContext, or a missing channel, skips the push but still
        // schedules the delayed clear.
        if (context instanceof P2PContext) {
            P2PChannel channel = ((P2PContext) context).getChannel(EnterpriseWipeChannel.getChannelIdentifier(context));
            if (channel != null) {
                channel.pushData();
            }
        }
        com.lanrilor.executor.QueueManager.getInstance().submitRunnableDelayed(TAG, new ClearAppDataRunnable(this), 2000L).addCallback(new ClearAppDataCallback(this, datamodel));
    }
}
