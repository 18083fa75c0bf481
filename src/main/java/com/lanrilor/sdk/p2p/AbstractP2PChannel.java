/*
 * Provides the shared behaviour for P2P channels: comparing bundles, deciding whether to merge,
 * dispatching listener callbacks, and starting pull or push requests. A peer's data enters through
 * mergeData. It compares the data with getLocalData and then either stores it with storeData when
 * the subclass's isNewerData agrees, or returns local data through notifyMergeReceipt. In every
 * case it then passes the incoming bundle to each registered listener. The timed pullData
 * registers a P2PDataHelper as a listener, broadcasts a pull and waits, so those listener
 * callbacks are what complete the wait. Callbacks run on the looper passed to the constructor.
 */
package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public abstract class AbstractP2PChannel implements P2PChannel
{
    private static final String TAG = "AbstractP2PChannel";

    protected final Context context;
    protected final Looper serviceLooper;

    private final Handler serviceHandler;

    /**
     * Listeners are weak keys with null values, so a listener no longer referenced elsewhere drops
     * out without being unregistered. Every access to the map is synchronized on the map itself.
     */
    private final WeakHashMap<P2PListener, Object> listeners = new WeakHashMap<P2PListener, Object>();

    public AbstractP2PChannel(Context context, Looper looper)
    {
        this.context = context.getApplicationContext();
        serviceLooper = looper;
        // fireDataResponse uses this handler to move listener callbacks onto the given looper's
        // thread.
        serviceHandler = new Handler(looper);
    }

    private void callNotifyToUpdatePeer(ComponentName sender, Bundle localData)
    {
        Logger.d("Channel", "letting " + sender + " data send was older");
        // Sends the local bundle back to the sender's service under this channel's id.
        // P2PService.notifyMergeReceipt logs and drops the request when the channel is
        // unregistered or the sender is null.
        P2PService.notifyMergeReceipt(context, sender, localData, getId());
    }

    private void fireDataResponse(ComponentName from, Bundle data)
    {
        ArrayList<P2PListener> toNotify;
        synchronized(listeners)
        {
            // The keys are copied under the lock, so the callbacks run outside it and listeners
            // may register or unregister during them without disturbing the loop.
            toNotify = new ArrayList<P2PListener>(listeners.keySet());
        }

        int size = toNotify.size();
        Logger.d("Channel", "fireDataResponse: from=" + from + ", listeners=" + size);
        if (size > 0)
        {
            // Off the service looper, the callbacks are posted and run later on it. On the service
            // looper, they run immediately in the copied list's order.
            if (Looper.myLooper() != serviceLooper)
                serviceHandler.post(new DataResponseNotifier(this, toNotify, from, data));
            else
            {
                for (P2PListener l : toNotify)
                    l.onDataResponse(from, this, data);
            }
        }
    }

    public static SharedPreferences getSharedPref(Context context)
    {
        // These preferences hold the "host" value that EnterpriseWipeChannel and HmacP2PChannel
        // use to build channel ids.
        return context.getSharedPreferences("p2pfile", Context.MODE_MULTI_PROCESS);
    }

    @Override
    public ComponentName getServiceComponent(Context context)
    {
        // Each app resolves this to its own P2PService, so comparing a sender against it tells
        // whether the sender is another app.
        return new ComponentName(context.getApplicationContext(), P2PService.class);
    }

    @Override
    public boolean isDataEqual(Bundle b1, Bundle b2)
    {
        // Two nulls are equal and a single null is not. Otherwise both bundles must have the same
        // size, and each key of b1 must map to an equal value in b2. A pair of nested bundles that
        // fails this same check ends the loop as unequal. Example: {a=null} against {b=null} has
        // equal sizes, but obj1 is null and b2 lacks "a", so the result is false.
        boolean equalContent = true;
        if (b1 == null || b2 == null)
        {
            equalContent = b1 == null && b2 == null;
        }
        else
        {
            if (b1.size() == b2.size())
            {
                for (String key : b1.keySet())
                {
                    Object obj1 = b1.get(key);
                    Object obj2 = b2.get(key);
                    if (obj1 instanceof Bundle && obj2 instanceof Bundle) // for recursive check
                    {
                        equalContent = isDataEqual((Bundle) obj1, (Bundle) obj2);
                        if (!equalContent) break; // nested bundle is not matching
                    }
                    if (obj1 == null)
                    {
                        // checking for null isn't enough.  The key may exist with a null value
                        // on one side and not at all on the other side resulting in a false
                        // positive.  Need to check for the key
                        if (obj2 != null || !b2.containsKey(key))
                        {
                            equalContent = false;
                            break;
                        }
                    }
                    // if the value is not the same
                    else if (!obj1.equals(obj2))
                    {
                        equalContent = false;
                        break;
                    }
                }
            }
            else
            {
                // bundles are not the same size
                equalContent = false;
            }
        }
        return equalContent;
    }

    /**
     * mergeData stores incoming data only when this returns true and the sender is another
     * component.
     */
    protected abstract boolean isNewerData(Bundle input, Bundle local);

    @Override
    public boolean isTrusted(Context context, String packageName)
    {
        return ServiceSecurity.isAppAccessPermitted(packageName, context);
    }

    @Override
    public boolean mergeData(ComponentName from, Bundle data)
    {
        boolean result = false;
        Bundle local = null;
        try
        {
            // Waits up to 10 seconds. If interrupted, local stays null: non-null data then cannot
            // compare equal, and no receipt is sent back.
            local = getLocalData(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException ex)
        {
            Logger.w("Channel", "mergeData: interrupted trying to fetch local data", ex);
        }

        ComponentName component = getServiceComponent(context);

        // A null sender, or one equal to this app's own P2PService, never leads to storing here;
        // with local data present, the receipt branch runs instead.
        boolean isRemoteDevice = (from != null) && !component.equals(from);
        boolean isDataEqual = isDataEqual(data, local);

        // Update only if sender is different and data is newer
        if (isRemoteDevice && isNewerData(data, local))
        {
            Logger.d("Channel", "updating local data with newer data from " + from);
            result = storeData(data);
            if (result)
            {
                onDataUpdated();
            }
            Logger.d("Channel", "mergeData: broadcasting sync data for " + getId());
        }
        else if (isRemoteDevice && isDataEqual)
        {
            Logger.d("Channel", "Data is same from " + from + " take no action");
        }
        else if (local != null)
            callNotifyToUpdatePeer(from, local);

        // Listeners get the incoming bundle whether or not it was stored, which is how a pending
        // timed pullData counts answers.
        fireDataResponse(from, data);
        return result;
    }

    /**
     * Called after newer data from a peer has been stored.
     */
    protected void onDataUpdated()
    {

    }

    @Override
    public Bundle pullData(int time, TimeUnit timeUnit, int answerCount) throws InterruptedException
    {
        // The helper counts down answerCount responses and keeps the newest bundle by
        // NewerDataComparator. It is registered before the broadcast so that an early response is
        // not missed.
        P2PDataHelper helper = new P2PDataHelper(answerCount, new NewerDataComparator(this));
        registerP2PListener(helper);

        pullData();
        try
        {
            // Returns after answerCount responses or the timeout, whichever comes first, and
            // returns null when nothing arrived. The finally block unregisters the helper even on
            // interruption.
            return helper.getData(time, timeUnit);
        }
        finally
        {
            unregisterP2PListener(helper);
        }
    }

    @Override
    public void pullData()
    {
        // Broadcasts this channel's id with this app's own service component; receivers in other
        // apps use that component to reply.
        P2PReceiver.pullData(context, getId(), getServiceComponent(context));
    }

    @Override
    public void pushData()
    {
        P2PReceiver.pushData(context, getId(), getServiceComponent(context));
    }

    @Override
    public void pushData(ComponentName target, ComponentName component)
    {
        // P2PService.pushData checks isTrusted on the non-local side before asking target's
        // service to push to component.
        P2PService.pushData(context, target, component, getId());
    }

    public void registerP2PListener(P2PListener l)
    {
        synchronized(listeners)
        {
            // Registering the same listener twice keeps one entry, so a single unregister removes
            // it.
            listeners.put(l, null);
        }
    }

    public void unregisterP2PListener(P2PListener l)
    {
        synchronized(listeners)
        {
            listeners.remove(l);
        }
    }
}
