/*
 * Runs the P2P exchanges between apps as an IntentService, handling requests one at a time on its
 * worker thread. The static helpers send explicit intents to a peer's service component. pushData
 * asks a service to send its local data to a target. That service's onPushData calls mergeData to
 * deliver the bundle. The receiving channel then stores the bundle or replies through
 * notifyMergeReceipt. onHandleIntent looks up the channel by id and checks the calling package
 * with isTrusted. It initializes the SDK when the channel requires it, then dispatches on the
 * action.
 */
package com.lanrilor.sdk.p2p;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.lanrilor.util.Logger;

import java.util.concurrent.TimeUnit;

/**
 * The intent service to handle all P2P requests.
 */
public class P2PService extends IntentService
{
    public static final String ACTION_MERGE_DATA = "com.lanrilor.p2p.intent.action.MERGE_DATA";
    public static final String ACTION_NOTIFY_MERGE_RECEIPT = "com.lanrilor.p2p.intent.action.NOTIFY_MERGE_RECEIPT";
    /**
     * Has the same value as P2PReceiver's broadcast action, but reaches the service as an explicit
     * intent.
     */
    public static final String ACTION_PUSH_DATA = "com.lanrilor.p2p.intent.action.PUSH_DATA";

    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_DATA = "data";
    /**
     * In merge and receipt intents this carries the sender's own component. In push intents it
     * carries the destination that should receive the data.
     */
    public static final String EXTRA_P2P_SERVICE = "service";

    public P2PService()
    {
        super("P2PService");
    }

    /**
     * Lets a subclass choose the worker thread's name.
     */
    protected P2PService(String name)
    {
        super(name);
    }

    static void mergeData(Context context, ComponentName target, String id, Bundle data)
    {
        P2PChannel channel = P2PUtils.getChannel(context, id);
        if (channel == null)
            Logger.e("Channel", "p2p channel " + id + " not registered");
        else if (!channel.isTrusted(context, context.getPackageName()))
            Logger.e("Channel", "access to " + target.getPackageName() + " is not permitted");
        else
        {
            // The receiver reads this component as the sender in mergeData and uses it to address
            // a receipt.
            ComponentName from = channel.getServiceComponent(context);
            Intent i = new Intent(ACTION_MERGE_DATA).setComponent(target)
                    .putExtra(EXTRA_CHANNEL_ID, id)
                    .putExtra(EXTRA_DATA, data)
                    .putExtra(EXTRA_P2P_SERVICE, from);
            Logger.d("Channel", "mergeData: starting service " + target + " from " + from);
            // The target service handles this intent in onMergeData.
            context.startService(i);
        }
    }

    static void notifyMergeReceipt(Context context, ComponentName target, Bundle data, String id)
    {
        P2PChannel channel = P2PUtils.getChannel(context, id);
        // A null target arises when mergeData ran with a null sender; the receipt is then logged
        // and dropped.
        if (channel == null || target == null)
            Logger.e("Channel", "p2p channel " + id + " not registered or ");
        else if (!channel.isTrusted(context, context.getPackageName()))
            Logger.e("Channel", "access to " + target.getPackageName() + " is not permitted");
        else
        {
            ComponentName from = channel.getServiceComponent(context);
            Intent i = new Intent(ACTION_NOTIFY_MERGE_RECEIPT).setComponent(target)
                    .putExtra(EXTRA_CHANNEL_ID, id)
                    .putExtra(EXTRA_DATA, data)
                    .putExtra(EXTRA_P2P_SERVICE, from);

            Logger.d("Channel", "notifyMergeReceipt: starting service " + target + " from " + from);
            // The target handles this in onNotifyMergeReceipt, which merges the returned bundle
            // into its own channel.
            context.startService(i);
        }
    }

    private void onMergeData(P2PChannel channel, Intent intent)
    {
        Bundle data = intent.getParcelableExtra(EXTRA_DATA);
        if (data == null)
            Logger.w("Channel", "onMergeData: data is null");
        else
        {
            Logger.d("Channel", "call mergeData");
            // The return value is not used; the channel's own merge rules decide whether anything
            // is stored.
            channel.mergeData((ComponentName) intent.getParcelableExtra(EXTRA_P2P_SERVICE), data);
        }
    }

    private void onNotifyMergeReceipt(P2PChannel channel, Intent intent)
    {
        Bundle data = intent.getParcelableExtra(EXTRA_DATA);
        if (data == null)
            Logger.w("Channel", "onNotifyMergeReceipt: data is null");
        else if (channel.mergeData((ComponentName) intent.getParcelableExtra(EXTRA_P2P_SERVICE), data))
        {
            Logger.d("Channel", "onNotifyMergeReceipt Received data is merged.");
        }
    }

    private void onPushData(P2PChannel channel, Intent intent)
    {
        String id = intent.getStringExtra(EXTRA_CHANNEL_ID);
        ComponentName target = intent.getParcelableExtra(EXTRA_P2P_SERVICE);
        try
        {
            // Waits up to 2 seconds. A null result means the channel has nothing to offer, and
            // nothing is sent.
            Bundle data = channel.getLocalData(2, TimeUnit.SECONDS);
            if (data != null)
            {
                Logger.d("Channel", "onPushData: sending data to " + target);
                // The target is the component named in the push intent's service extra.
                mergeData(getApplicationContext(), target, id, data);
            }
            else
            {
                Logger.e("Channel", "unable to get local data");
            }
        }
        catch (InterruptedException ex)
        {
            Logger.d("Channel", "onPushData: interrupted while sending data", ex);
        }
    }

    static void pushData(Context context, ComponentName from, ComponentName to, String id)
    {
        P2PChannel channel = P2PUtils.getChannel(context, id);
        if (channel == null)
            Logger.e("Channel", "p2p channel " + id + " not registered");
        else
        {
            // Checks whichever side is not this app's own service. Example: P2PReceiver.onPullData
            // passes from as this app's service, so the requester's package in to is checked.
            ComponentName trustedComponent = from.equals(channel.getServiceComponent(context)) ? to : from;
            if (!channel.isTrusted(context, trustedComponent.getPackageName()))
                Logger.e("Channel", "pushData: access to " + trustedComponent.getPackageName() + " is not permitted");
            else
            {
                // The from service handles this in onPushData and sends its local data to to.
                Intent i = new Intent(ACTION_PUSH_DATA).setComponent(from)
                        .putExtra(EXTRA_CHANNEL_ID, id)
                        .putExtra(EXTRA_P2P_SERVICE, to);
                Logger.d("Channel", "start pushData service on " + to);
                context.startService(i);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Runs the handlers slightly above default thread priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

        if (intent == null)
        {
            Logger.e("Channel", "P2PService onHandleIntent intent is null");
            return;
        }

        // The caller's package is resolved before any action runs and is checked against the
        // channel's isTrusted.
        String callingPackage = ServiceSecurity.getBinderCallingPackageId(getApplicationContext());

        String id = intent.getStringExtra(EXTRA_CHANNEL_ID);
        P2PChannel channel = P2PUtils.getChannel(this, id);
        if (channel == null)
        {
            Logger.w("Channel", "P2P channel for " + id + " unavailable");
            return;
        }

        if (!channel.isTrusted(getApplicationContext(), callingPackage))
        {
            Logger.e("Channel", "P2P channel " + id + " not trusted from " + callingPackage);
            return;
        }

        if (channel.requireSdkToInitialize())
        {
            Logger.d("Channel", "inintialize sdk for " + id);
            // The Application must implement P2PContext here or the cast fails; initService runs
            // before the action handler.
            P2PContext p2pContext = (P2PContext) getApplicationContext();
            p2pContext.initService(id);
        }

        String action = intent.getAction();
        Logger.d("Channel", "onHandleIntent action=" + action + ", from=" + callingPackage);

        // Unknown actions do nothing beyond the log lines.
        if (ACTION_MERGE_DATA.equals(action)) // action merge data
            onMergeData(channel, intent);
        else if (ACTION_PUSH_DATA.equals(action))
            onPushData(channel, intent);
        else if (ACTION_NOTIFY_MERGE_RECEIPT.equals(action))
            onNotifyMergeReceipt(channel, intent);

        Logger.d("Channel", "onHandleIntent action=" + action + " end");
    }
}
