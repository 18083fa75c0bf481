/*
 * Holds one process-wide P2PTimerConfig. The first request creates a ChannelTimerConfig from the
 * given context unless one was already set. setP2PTimerConfig replaces the held config at any
 * time. Setting null makes the next get create a new default.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;

public class P2PTimerFactory
{
    private static P2PTimerConfig p2PTimerConfig = null;


    public static synchronized P2PTimerConfig getP2PTimerConfig(Context context)
    {
        if(p2PTimerConfig == null)
        {
            p2PTimerConfig = new ChannelTimerConfig(context);
        }
        return p2PTimerConfig;
    }


    public static void setP2PTimerConfig(P2PTimerConfig config)
    {
        p2PTimerConfig = config;
    }

}
