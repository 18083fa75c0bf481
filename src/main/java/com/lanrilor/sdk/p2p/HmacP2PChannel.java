/*
 * Shares a master HMAC token and its timestamp between apps, keeping both in the SDK's secure
 * preferences. getLocalData offers the stored pair only while the SDK is not idle and no pending
 * change is flagged. mergeData accepts a peer's non-empty token only when its timestamp is later
 * than the stored one. While the SDK is idle, an accepted token is not written; only
 * "master_hmac_changed" is set, which then stops getLocalData from offering data. P2PService
 * initializes the SDK before handing this channel a request.
 */
package com.lanrilor.sdk.p2p;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.concurrent.TimeUnit;

public class HmacP2PChannel extends AbstractP2PChannel
{
    /**
     * Holds the last id read; each call to getChannelIdentifier overwrites it.
     */
    private static String sLocalChannelIdentifier = "";

    public HmacP2PChannel(Context context)
    {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelIdentifier(Context context)
    {
        SharedPreferences preferences = getSharedPref(context);
        // The channel id is the raw "host" preference, and is empty when unset.
        sLocalChannelIdentifier = preferences.getString("host", "");
        return sLocalChannelIdentifier;
    }

    private SharedPreferences getStorage()
    {
        // Sets the SDK context's Android context before each secure-preferences read or write.
        SDKContextManager.getSDKContext().setContext(context);
        return SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    @Override
    public String getId()
    {
        return getChannelIdentifier(context.getApplicationContext());
    }

    @Override
    public Bundle getLocalData(int timeout, TimeUnit units)
    {
        Bundle data = null;
        // Returning null tells P2PService.onPushData that there is nothing to send, so it logs and
        // sends nothing.
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE &&
                (!getStorage().getBoolean("master_hmac_changed", false)))
        {
            data = new Bundle();
            data.putString("masterHmacToken",
                    getStorage().getString("masterHmacToken", ""));
            data.putLong("hmacTokenTimeStamp",
                    getStorage().getLong("hmacTokenTimeStamp", 0));
        }

        return data;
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
        if (!context.getPackageName().equals(from.getPackageName()) && data != null)
        {
            String hmacKey = data.getString("masterHmacToken", "");
            long timestamp = data.getLong("hmacTokenTimeStamp", 0);
            // Example: with a stored timestamp of 100, an incoming 250 with a non-empty token is
            // accepted; an incoming 100, or an empty token, returns false.
            long storedTimestamp = getStorage().getLong("hmacTokenTimeStamp", 0);

            if (!TextUtils.isEmpty(hmacKey) && storedTimestamp < timestamp)
            {
                result = true;
                SharedPreferences.Editor editor = getStorage().edit();
                // When idle, only the change flag is written, yet the method still returns true.
                if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE)
                {
                    editor.putString("masterHmacToken", hmacKey);
                    editor.putLong("hmacTokenTimeStamp", timestamp);
                    editor.putBoolean("master_hmac_changed", false);
                }
                else
                {
                    editor.putBoolean("master_hmac_changed", true);
                }
                // commit writes synchronously on the calling service thread.
                editor.commit();
            }
        }
        return result;
    }

    @Override
    public boolean requireSdkToInitialize()
    {
        return true;
    }

    @Override
    public boolean storeData(Bundle data)
    {
        return false;
    }
}
