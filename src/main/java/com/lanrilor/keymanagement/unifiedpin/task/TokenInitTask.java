/*
 * Unlocks the SDK context without a passcode and returns whether a usable token remained. It looks
 * for the token on disk, then in the cache, then through the unified PIN manager, in that order. A
 * token fetched from the manager is stored when the key store is still unlocked or when its salt
 * matches; if no token is found, the task returns false at once. A missing escrow key is recreated
 * from the token. If the SDK context is IDLE, the token is hashed into the passcode: a bad token
 * posts the PIN-input notification and makes the result false, while a good one cancels that
 * notification.
 */
package com.lanrilor.keymanagement.unifiedpin.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TokenInitTask implements Callable
{

    private static final String TAG = TokenInitTask.class.getSimpleName();

    private final Context context;
    private final int timeout;
    private final TimeUnit timeUnit;
    private final int retries;
    /**
     * Chooses, in fetchToken, between the peer-backed request and a local-only read.
     */
    private final boolean fromPeer;

    public TokenInitTask(final Context context, final int timeout, final TimeUnit timeUnit, final int retries, final boolean fromPeer)
    {
        this.context = context;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.retries = retries;
        this.fromPeer = fromPeer;
    }

    /**
     * timeout, timeUnit and retries pass through unchanged, though retries are not passed on the
     * local path. InterruptedException propagates to the catch in initSdk.
     */
    private UnifiedPinToken fetchToken(final UnifiedPinManager unifiedPinManager) throws InterruptedException
    {
        UnifiedPinToken token;
        if (fromPeer)
        {
            Logger.d("PBE: Init", "fetch from requestAndSaveTokenFromMemoryOrStorageOrChannel");
            token = unifiedPinManager.requestAndSaveTokenFromMemoryOrStorageOrChannel(timeout, timeUnit, retries);
        }
        else
        {
            Bundle bundle = unifiedPinManager.getLocalData(timeout, timeUnit);
            if (bundle != null)
            {
                token = UnifiedPinToken.fromBundle(bundle);
                // A bundle whose token lacks rs1 counts as no token.
                if (android.text.TextUtils.isEmpty(token.rs1))
                {
                    token = null;
                }
                Logger.d("PBE: Init",
                        "fetched from "
                                + "localOnly "
                                + ((token != null) ? token.isComplete() : null));
            }
            else
            {
                token = null;
            }

            Logger.d("PBE: Init", "getTokenFromLocalOrPeer "
                    + ((token != null) ? token.isComplete() : null));
        }
        return token;
    }

    private UnifiedPinToken loadTokenFromDisk(final UnifiedPinKeyStore appContext)
    {
        UnifiedPinToken token = null;
        // An empty ep1 key means nothing is stored. A token whose hash comes back empty is also
        // dropped, so the cache is tried next.
        if (!TextUtils.isEmpty(appContext.getEp1Key()))
        {
            token = new UnifiedPinToken(appContext.getEp1Key(), appContext.getVersion(), appContext.getMkSalt(), appContext.getSalt(), appContext.getPbSalt(), appContext.getEp2Key(), appContext.getAuthMetaData());
            if (TextUtils.isEmpty(appContext.hashToken(token)))
            {
                token = null;
            }
        }
        return token;
    }

    public Boolean initSdk()
    {
        Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask initializing sdk context");
        Context applicationContext = context.getApplicationContext();
        UnifiedPinAppContext appContext = (UnifiedPinAppContext) applicationContext;
        UnifiedPinManager unifiedPinManager = appContext.getUnifiedPinManager();
        UnifiedPinKeyStore tokenKeyManager = appContext.getTokenKeyManager();
        EscrowKeyManager escrowKeyManager = appContext.getEscrowKeyManager();
        TokenChannel tokenStorage = appContext.getTokenStorage();
        UnifiedPinToken token = null;

        try
        {
            //try from disk first
            token = loadTokenFromDisk(tokenKeyManager);
            Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask getTokenFromDisk "
                    + ((token != null) ? token.isComplete() : null));
            //try from cache
            if (token == null)
            {
                token = tokenStorage.getCachedToken();
                Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask getCachedToken "
                        + ((token != null) ? token.isComplete() : null));

                if (token == null)
                {
                    //try from the pin manager
                    token = fetchToken(unifiedPinManager);

                    // A fresh launch is a fetched token while the key store is still unlocked;
                    // such a token is stored only if rs1 is set.
                    boolean freshLaunch = token != null && !tokenKeyManager.isLocked();
                    if (freshLaunch)
                    {
                        Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask replacing token fresh launch "
                                + ((token != null) ? token.isComplete() : null));
                        tokenKeyManager.matchesToken(token);
                        if (!android.text.TextUtils.isEmpty(token.rs1))
                        {
                            tokenStorage.storeToken(token);
                        }
                    }
                    else if (token != null && tokenKeyManager.getMkSalt().equals(token.ep1Mk))
                    {
                        Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask replacing token same ep1 "
                                + ((token != null) ? token.isComplete() : null));
                        tokenKeyManager.matchesToken(token);
                        tokenStorage.storeToken(token);
                    }
                    else if (token == null)
                    {
                        Logger.e("PBE: Init", "Token requested is incorrect or not present");
                        // Returning here also skips the final caching and leaves any notification
                        // as it is.
                        return false;
                    }
                }
            }

            //escrow if needed
            if (!escrowKeyManager.isEscrowed())
            {
                Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask recreate EP3 "
                        + ((token != null) ? token.isComplete() : null));

                escrowKeyManager.setEscrowKey(tokenKeyManager.encryptToken(token));
            }

            //init sdk
            SDKContext sdkContext = SDKContextManager.getSDKContext();
            // When the SDK context is already running, no unlock is attempted, the notification is
            // left alone, and the task returns true for any token found.
            if (sdkContext.getCurrentState() == SDKContext.State.IDLE)
            {
                Logger.d("PBE: Init", "sdk context in idle state... initializing");
                String pass = tokenKeyManager.hashToken(token);
                if (TextUtils.isEmpty(pass))
                {
                    Logger.e("PBE: Init", "could not getMasterKeyPasscode"
                            + " received token is not same as expected");

                    // Nulling the token makes the task return false and keeps the rejected token
                    // out of the cache.
                    appContext.getUnifiedPinInputManager().showNotification();
                    token = null;
                }
                else
                {
                    sdkContext.init(applicationContext, pass);
                    // A null dk is treated like an empty hash: the task notifies and fails.
                    if (sdkContext.getKeyManager().getDk() == null)
                    {
                        Logger.e("PBE: Init", "invalid token for master key manager");

                        appContext.getUnifiedPinInputManager().showNotification();
                        token = null;
                    }
                    else
                    {
                        //if all valid, cancel any notifications
                        appContext.getUnifiedPinInputManager().cancelNotification();
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            // An exception leaves the token at whatever value it had when thrown. So an exception
            // raised after a token was found, for example by sdkContext.init, still leads to
            // caching that token and returning true.
            Logger.w("PBE: Init", "interrupted while initializing key chain", e);
        }
        catch (SDKContextException | IllegalArgumentException e)
        {
            Logger.e("PBE: Init", "could not init SDK context", e);
        }
        catch (Exception e)
        {
            Logger.e("PBE: Init", "unknown exception while initializing key chain", e);
        }

        Logger.d("PBE: Init", "finished initializing sdk context");
        // Stores the token again even when it was already stored above; a token from disk reaches
        // the cache only here.
        if (token != null)
        {
            //cache the token
            tokenStorage.storeToken(token);
        }

        return token != null;
    }

    @Override
    public Object call()
    {
        return initSdk();
    }
}
