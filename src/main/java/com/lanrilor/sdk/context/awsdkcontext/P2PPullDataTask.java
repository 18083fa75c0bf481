/*
 * Pulls data over a P2P channel looked up by channelId, waiting according to that channel's timer
 * settings, and returns the channel itself. The given Context also serves as the P2PContext that
 * holds the channels.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.P2PTimerConfig;
import com.lanrilor.sdk.p2p.P2PTimerFactory;

/**
 * Pulls the data from a P2P channel, using the timer configuration of that channel,
 * and returns the channel (null if the context has no such channel).
 */

class P2PPullDataTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final int requestCode;
    final Context context;
    final String channelId;

    P2PPullDataTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, Context context, String channelId, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.context = context;
        this.channelId = channelId;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws InterruptedException
    {
        // The cast throws ClassCastException when context is not a P2PContext.
        P2PContext p2PContext = (P2PContext) context;
        P2PChannel p2PChannel = p2PContext.getChannel(channelId);
        P2PTimerConfig p2PTimerConfig = P2PTimerFactory.getP2PTimerConfig(context);
        // When the context has no such channel, no pull happens and the result value is null.
        if (p2PChannel != null)
        {
            p2PChannel.pullData(p2PTimerConfig.getTime(channelId), p2PTimerConfig.getTimeUnit(channelId), p2PTimerConfig.getMinResponse(channelId));
        }
        return createResult(requestCode, p2PChannel);
    }

}
