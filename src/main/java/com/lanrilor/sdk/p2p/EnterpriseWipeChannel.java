/*
 * A channel whose only effect is to clear this app's data when another package merges a non-null
 * bundle into it. Its local data is always an empty bundle. It never reports newer data, never
 * stores anything, and needs no SDK initialization before P2PService handles its requests.
 */
package com.lanrilor.sdk.p2p;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.util.concurrent.TimeUnit;

public class EnterpriseWipeChannel extends AbstractP2PChannel
{
    private static final String PREFIX = "EnterpriseWipeChannel";

    public EnterpriseWipeChannel(Context context)
    {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelIdentifier(Context context)
    {
        SharedPreferences preferences = getSharedPref(context);
        // The id is the "host" preference followed by PREFIX; with no host set, the id is PREFIX
        // alone.
        String prefix = preferences.getString("host", "");
        return prefix + PREFIX;
    }

    @Override
    public String getId()
    {
        return getChannelIdentifier(context.getApplicationContext());
    }

    @Override
    public Bundle getLocalData(int timeout, TimeUnit units)
    {
        // The empty bundle is non-null, so P2PService.onPushData still forwards it to the
        // requesting peer.
        return Bundle.EMPTY;
    }

    @Override
    protected boolean isNewerData(Bundle input, Bundle local)
    {
        return false;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public boolean mergeData(ComponentName from, Bundle data)
    {
        boolean result = false;
        // A merge from this same package, or with null data, returns false and leaves the app's
        // data in place.
        if(!context.getPackageName().equals(from.getPackageName())&& data!=null)
        {
            new LanriLorSDKServiceIntentHelper(context).clearAppData(ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
            result = true;
        }
        return result;
    }

    @Override
    public boolean requireSdkToInitialize()
    {
        return false;
    }

    @Override
    public boolean storeData(Bundle data)
    {
        return false;
    }
}
