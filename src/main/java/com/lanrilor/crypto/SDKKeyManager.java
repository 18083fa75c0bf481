package com.lanrilor.crypto;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;

/**
 * A MasterKeyManager variant that reports isSdk as true and returns no passcode. It passes the
 * device UID, or a given email, to the parent as the third argument, along with an empty string
 * and null.
 */
public class SDKKeyManager extends MasterKeyManager
{
    public SDKKeyManager(Context context)
    {
        super(context, false, LanriLorDevice.getAwDeviceUid(context), "", null);
    }

    public SDKKeyManager(Context context, String email)
    {
        super(context, false, email, "", null);
    }

    @Override
    public final boolean isSdk()
    {
        return true;
    }

    @Override
    public final String getPasscode()
    {
        return null;
    }
}
