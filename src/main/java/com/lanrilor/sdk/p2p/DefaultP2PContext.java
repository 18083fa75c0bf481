/*
 * Keeps channels in a synchronized map keyed by id, where P2PReceiver and P2PService look them up.
 * Registering an id again replaces its channel, and an unknown id yields null. initService does
 * nothing, and shouldRegisterForSSO always returns true.
 */
package com.lanrilor.sdk.p2p;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultP2PContext implements P2PContext
{
    protected final Map<String, P2PChannel> delegates = Collections
            .synchronizedMap(new HashMap<String, P2PChannel>());

    @Override
    public P2PChannel getChannel(String channelId)
    {
        return delegates.get(channelId);
    }

    @Override
    public void initService(String channelIdentifier)
    {
    }

    @Override
    public void registerChannel(String id, P2PChannel channel)
    {
        delegates.put(id, channel);
    }

    @Override
    public boolean shouldRegisterForSSO()
    {
        return true;
    }

    @Override
    public void unRegisterChannel(String id)
    {
        delegates.remove(id);
    }
}
