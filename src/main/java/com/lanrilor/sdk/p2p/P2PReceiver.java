/*
 * Turns pull and push broadcasts into P2PService requests. Senders broadcast a channel id plus
 * their own service component. Each receiving app finds the channel through its Application, which
 * must implement P2PContext, and skips broadcasts from its own service. On a pull, this app's
 * service is asked to push its data to the requester. On a push, the sender's service is asked to
 * push its data to this app.
 */
package com.lanrilor.sdk.p2p;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanrilor.util.Logger;

/**
 * Receives P2P pull and push broadcasts.  This single broadcast receiver
 * handles all data types and routes the request using the "data_type" extra.
 */
public class P2PReceiver extends BroadcastReceiver
{
    /**
     * Other apps' receivers match on these actions. P2PService defines a PUSH_DATA constant with
     * the same value, but sends it as an explicit service intent.
     */
    private static final String ACTION_PULL_DATA = "com.lanrilor.p2p.intent.action.PULL_DATA";
    private static final String ACTION_PUSH_DATA = "com.lanrilor.p2p.intent.action.PUSH_DATA";

    /**
     * The channel id travels under "data_type" here, whereas P2PService uses "channel_id".
     */
    private static final String EXTRA_CHANNEL_ID = "data_type";
    private static final String EXTRA_P2P_SERVICE = "service";

    private void onPushData(Context context, P2PChannel channel, ComponentName service)
    {
        ComponentName activeComponent = getServiceComponent(context);
        // Skips this app's own broadcast. Otherwise it asks the sender's service to push to
        // activeComponent, so data flows toward this app.
        if (!activeComponent.equals(service))
            channel.pushData(service, activeComponent);
    }

    static void pullData(Context context, String channelId, ComponentName component)
    {
        // FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state receive the broadcast as
        // well.
        Intent i = new Intent(ACTION_PULL_DATA).putExtra(EXTRA_P2P_SERVICE, component)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // FLAG_RECEIVER_FOREGROUND exists from API 16 on, and runs the receivers at foreground
        // priority.
        if (Build.VERSION.SDK_INT >= 16)
            i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcast(i);
    }

    static void pushData(Context context, String channel, ComponentName component)
    {
        Intent i = new Intent(ACTION_PUSH_DATA).putExtra(EXTRA_P2P_SERVICE, component)
                .putExtra(EXTRA_CHANNEL_ID, channel)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (Build.VERSION.SDK_INT >= 16)
            i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcast(i);
    }

    protected ComponentName getServiceComponent(Context context)
    {
        return new ComponentName(context.getApplicationContext(), P2PService.class);
    }

    protected void onPullData(Context context, P2PChannel channel, ComponentName service)
    {
        ComponentName activeComponent = getServiceComponent(context);
        // Asks this app's own service to push its local data to the requester named in the
        // broadcast.
        if (!activeComponent.equals(service))
        {
            channel.pushData(activeComponent, service);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Context appContext = context.getApplicationContext();
        Logger.d("Channel", intent.getAction() + " " + context.getPackageName());

        // Apps whose Application does not implement P2PContext ignore the broadcast entirely.
        if (appContext instanceof P2PContext)
        {
            P2PContext p2pContext = (P2PContext) appContext;

            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            P2PChannel channel = p2pContext.getChannel(channelId);
            if (channel == null)
            {
                Logger.w("Channel", "P2P channel for " + channelId + " unavailable");
                return;
            }

            ComponentName service = intent.getParcelableExtra(EXTRA_P2P_SERVICE);

            String action = intent.getAction();
            Logger.d("Channel", "P2P action=" + action + ", channel_id=" + channelId + ", service=" + service);

            // Any other action is ignored after logging.
            if (ACTION_PULL_DATA.equals(action))
                onPullData(context, channel, service);
            else if (ACTION_PUSH_DATA.equals(action))
                onPushData(context, channel, service);
        }
    }
}
