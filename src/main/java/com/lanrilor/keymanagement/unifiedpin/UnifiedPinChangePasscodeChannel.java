/*
 * P2P channel that receives passcode-change data from peer apps and runs a passcode rotation when
 * the incoming token's master-key salt differs from the local one. mergeData reads the current
 * local bundle through the PIN manager, and isNewerData rejects incoming tokens whose ep1Mk is
 * empty or equal to the local token's. storeData then compares ep1Mk with the key store's salt,
 * persists a rotate flag and calls rotatePasscodeInBackground. That method hands the token to the
 * PIN manager with either the stored init passcode or a serialized token key, then blocks on a
 * latch until PasscodeRotationCallback reports back and, on success, clears the flag.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.api.PinChannel;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;
import com.lanrilor.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Change passcode channel
 */
public class UnifiedPinChangePasscodeChannel extends AbstractP2PChannel implements PinChannel
{
    /**
     * Package-visible so PasscodeRotationCallback can reach it; it is cast straight to
     * UnifiedPinAppContext, so it must be a context that implements it, as the application context
     * passed by UnifiedPinContextImpl is.
     */
    Context context;
    private final UnifiedPinAppContext unifiedPinContext;

    /**
     * Constructor
     * @param context for app
     */
    public UnifiedPinChangePasscodeChannel(Context context, Looper looper)
    {
        super(context, looper);
        this.context = context;
        unifiedPinContext = (UnifiedPinAppContext) context.getApplicationContext();
    }

    private Bundle readLocalData(int expirationPeriod, TimeUnit timeUnit)
    {
        UnifiedPinAppContext upin = (UnifiedPinAppContext)context;
        Bundle bundle = null;
        try
        {
            // Any exception from the manager is logged and swallowed, so callers get null on
            // failure rather than an exception.
            bundle = upin.getUnifiedPinManager().getLocalData(expirationPeriod, timeUnit);
        }
        catch (Exception e)
        {
            Logger.d("PBE: Channel: Change", "error " + e.getMessage());
        }
        return bundle;
    }

    public static final String buildChannelId(Context context)
    {
        String groupId = getSharedPref(context).getString("groupId", "");
        String server = getSharedPref(context).getString("host", "").toLowerCase();
        if(!server.startsWith("http") && !server.startsWith("https"))
        {
            server = "https://" + server;
        }
        String host = TextUtils.isEmpty(server) ? "" : Uri.parse(server).getHost();
        return host + groupId + "unifiedpin_change_passcode";
    }

    private void rotatePasscodeInBackground(final UnifiedPinToken token)
    {
        Logger.d("PBE: Rotate", "rotateInBackgroundWhileAppRunning token " + (token != null ? token.isComplete(): null));
        // Rotation runs only for a non-null token with rs1 set; otherwise the method returns at
        // once and the rotate flag set by storeData stays true.
        if(token != null && !TextUtils.isEmpty(token.rs1))
        {
            CountDownLatch latch = new CountDownLatch(1);
            UnifiedPinAppContext ctx = (UnifiedPinAppContext)context;
            // The listener is registered before storeToken so that a result reported during or
            // right after storeToken reaches the callback.
            ctx.getUnifiedPinManager().addListener(new PasscodeRotationCallback(this, latch));
            String initPin = UnifiedPinStorage.getInitPasscode(context);
            // A saved init passcode takes precedence as the old passcode; only without one is the
            // token key serialized from this token used.
            if (!TextUtils.isEmpty(initPin))
            {
                Logger.d("PBE: Rotate", "Starting background rotation oldPasscode using InitSettings ");
                ctx.getUnifiedPinManager().storeToken(initPin, token);
            }
            else
            {
                String tokenKey = ((UnifiedPinAppContext) context).getTokenKeyManager().serializeToken(token);
                Logger.d("PBE: Rotate", "Starting background rotation oldPasscode using token from channel oldTokenKey: " + !TextUtils.isEmpty(tokenKey));
                ctx.getUnifiedPinManager().storeToken(tokenKey, token);
            }
            try
            {
                // Blocks the calling thread for up to 60 seconds; on timeout or interruption the
                // rotate flag stays set and the event is only logged.
                boolean result = latch.await(60, TimeUnit.SECONDS);
                if (!result)
                {
                    Logger.e("PBE: Rotate", "could not set flag for rotate - timeout");
                }
            }
            catch (InterruptedException e)
            {
                Logger.e("PBE: Rotate", "could not set flag for rotate", e);
            }
        }
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setRotateFlag(boolean rotate)
    {
        Logger.d("PBE: Storage", "setFlagForRotate " + rotate);
        // commit() writes synchronously, so the flag is stored before the method returns and a
        // later read sees it.
        SDKContextManager.getSDKContext().getSDKSecurePreferences().edit().putBoolean("unifiedPinRotateKey", rotate).commit();
    }

    @Override
    public String getId()
    {
        return buildChannelId(context);
    }

    @Override
    public boolean requireSdkToInitialize()
    {
        return false;
    }

    @Override
    public boolean storeData(Bundle data)
    {
        boolean result = true;

        // A null bundle is rejected; any other bundle returns true, whether or not a rotation ran.
        if(data == null)
        {
            return false;
        }

        UnifiedPinToken token = UnifiedPinToken.fromBundle(data);
        UnifiedPinKeyStore tokenKeyManager = unifiedPinContext.getTokenKeyManager();
        String mkSalt = tokenKeyManager.getMkSalt();
        // Rotation is needed when the local salt differs from the token's ep1Mk, or when there is
        // no local salt yet but the token carries rs1; for example, local salt "a" with ep1Mk "b"
        // sets the flag and rotates.
        if (!mkSalt.equals(token.ep1Mk) || (TextUtils.isEmpty(mkSalt) && !TextUtils.isEmpty(token.rs1)))
        {
            // The flag is set before rotating so it stays recorded if the rotation times out or
            // fails; only a successful callback clears it.
            setRotateFlag(true);

            rotatePasscodeInBackground(token);
        }
        return result;
    }

    @Override
    public Bundle getLocalData(int expirationPeriod, TimeUnit timeUnit)
    {
        Logger.d("PBE: Channel: Change", "Change channel getLocalData read value from AM");
        return readLocalData(expirationPeriod, timeUnit);
    }

    @Override
    protected boolean isNewerData(Bundle newBundle, Bundle oldBundle)
    {
        boolean result = true;

        UnifiedPinToken newToken = UnifiedPinToken.fromBundle(newBundle);

        UnifiedPinToken oldToken = UnifiedPinToken.fromBundle(oldBundle);
        Logger.d("PBE: Channel: Change", "oldToken is " + (oldToken != null));

        String oldTokenKey = oldToken != null ? oldToken.ep1Mk : null;
        // Incoming data is newer only if it has a non-empty ep1Mk that differs from the local
        // token's; with no local token, the comparison is against null, so any non-empty ep1Mk
        // passes.
        if (newToken == null || TextUtils.isEmpty(newToken.ep1Mk) || newToken.ep1Mk.equals(oldTokenKey))
        {
            Logger.e("PBE: Channel: Change", "newToken on change received is null");
            result = false;
        }
        return result;
    }
    
    @Override
    public boolean mergeData(ComponentName cn, Bundle newData)
    {
        boolean result = false;
        Bundle oldDataSet = null;
        try
        {
            // getLocalData declares no InterruptedException; this keeps the handler below valid
            if (false)
            {
                throw (InterruptedException) null;
            }
            oldDataSet = getLocalData(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Logger.w("DefaultUnifiedPinChangePasscodeManager",
                    "interrupted trying to fetch existing data", e);
        }

        Logger.d("PBE: Channel: Change", "received newData from " + cn);
        // Returns false when the data is not newer, otherwise whatever storeData returns.
        if (isNewerData(newData, oldDataSet))
        {
            Logger.d("PBE: Channel: Change", "data is newer try storeData");
            result = storeData(newData);
        }
        else
        {
            Logger.d("PBE: Channel: Change", "data is same no action");
        }
        return result;
    }

    @Override
    public Bundle pullData(int triggerId, TimeUnit timeUnit, int configuration)
    {
        // Pull requests get no data, so this channel acts only on data pushed to it through
        // mergeData.
        return null;
    }
}
