package com.lanrilor.sdk.p2p;

public interface P2PContext
{
    P2PChannel getChannel(String channelId);
    void initService(String channelIdentifier);
    void registerChannel(String id, P2PChannel channel);

    /**
     * Returns whether the app should register for SSO.
     */
    boolean shouldRegisterForSSO();

    void unRegisterChannel(String id);
}
