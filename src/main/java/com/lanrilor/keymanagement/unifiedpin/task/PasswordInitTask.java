/*
 * Initialises the SDK context from a passcode the user entered, and returns whether it succeeded.
 * If the key store is not yet locked, it first creates a token bundle for the passcode, then saves
 * that token and a fresh escrow key. With a non-empty passcode and an IDLE SDK context, or with
 * forceInit, it hashes the passcode and initialises the SDK, undoing that step if the master key
 * manager has no dk. On success it caches a token rebuilt from the key store. It then sends the
 * escrow key to the server when nothing is escrowed yet, and undoes the SDK init if sending fails.
 */
package com.lanrilor.keymanagement.unifiedpin.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.keymanagement.unifiedpin.api.PinInfo;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyKeyManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;

public class PasswordInitTask implements Callable
{

    private final String passcode;
    private Context context;
    private final AuthMetaData authMetaData;
    private final PinInfo pinInfo;
    private final boolean forceInit;
    private final UnifiedPinAppContext unifiedPinAppContext;
    private final UnifiedPinKeyStore tokenKeyManager;
    private final EscrowKeyManager escrowKeyManager;


    public PasswordInitTask(final Context context, final PinInfo pinInfo, final String passcode, final AuthMetaData authMetaData, final boolean forceInit)
    {
        this.passcode = passcode;
        this.context = context;
        this.authMetaData = authMetaData;
        this.pinInfo = pinInfo;
        this.forceInit = forceInit;
        // Requires the Application to implement UnifiedPinAppContext; the key store and escrow
        // manager are fetched once, here.
        unifiedPinAppContext = (UnifiedPinAppContext) context.getApplicationContext();
        this.tokenKeyManager = unifiedPinAppContext.getTokenKeyManager();
        escrowKeyManager = unifiedPinAppContext.getEscrowKeyManager();
    }

    private UnifiedPinToken buildToken()
    {
        // Reads the key store's current salts and keys, so it must run after any createBundle call
        // in the same task.
        String ep1Mk = tokenKeyManager.encryptString(passcode);
        return new UnifiedPinToken(ep1Mk, tokenKeyManager.getVersion(), tokenKeyManager.getMkSalt(), tokenKeyManager.getSalt(), tokenKeyManager.getPbSalt(), tokenKeyManager.getEp2Key(), tokenKeyManager.getAuthMetaData());
    }

    public Boolean initWithPassword()
    {
        // Starts true, so when SDK init is skipped, for example with an empty passcode, or with a
        // state other than IDLE and no forceInit, the task still caches a token and reports
        // success.
        boolean success = true;
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        SDKContext.State currentState = sdkContext.getCurrentState();
        Logger.d("PBE: Init", "InitWithPasswordAndEscrowTask initializing sdk context");

        if (!tokenKeyManager.isLocked())
        {
            //first time init so create token for first time
            Bundle bundle = tokenKeyManager.createBundle(passcode, authMetaData);
            if (bundle != null)
            {
                UnifiedPinToken receivedToken = new UnifiedPinToken(bundle.getBundle("token_key"));
                escrowKeyManager.setEscrowKey(bundle.getString("escrow_key"));
                Logger.d("PBE: Init", "InitWithPasswordAndEscrowTask store token reset escrow");
                unifiedPinAppContext.getTokenStorage().storeToken(receivedToken);
                // Cleared after the new key is set, so isEscrowed reads false and the escrow step
                // below sends the key when a PinInfo is given.
                escrowKeyManager.clearEscrowed();
            }
            Logger.d("PBE: Init", "InitWithPasswordAndEscrowTask created token for first time !!!");
        }

        if (!TextUtils.isEmpty(passcode) && (currentState == SDKContext.State.IDLE || forceInit))
        {
            Logger.d("PBE: Init", "sdk context in idle state... initializing");
            String hash = tokenKeyManager.getHash(passcode);

            if (!TextUtils.isEmpty(hash))
            {
                sdkContext.init(context, hash);
                MasterKeyManager masterKeyManager = sdkContext.getKeyManager();

                if (masterKeyManager == null || !masterKeyManager.hasDk())
                {
                    // Undoes the failed init, then gives the reset SDK context the application
                    // context again.
                    SDKContextManager.deInit();
                    //set application context
                    SDKContextManager.getSDKContext().setContext(context.getApplicationContext());
                    Logger.e("PBE: Init", "invalid token for master key manager");
                    success = false;
                }
            }
            else
            {
                success = false;
            }
        }

        if (success)
        {
            //if all valid, store token to cache
            UnifiedPinToken token = buildToken();
            Logger.d("PBE: Init", "InitWithAlarmManagerOrP2PChannelTask getToken " + token.isComplete());

            unifiedPinAppContext.getTokenStorage().storeToken(token);
        }

        //escrow if needed
        if (success && !escrowKeyManager.isEscrowed() && pinInfo != null)
        {
            // Any result other than SUCCESS counts as failure and tears down the
            // already-initialised SDK context; the token cached above stays in storage.
            if (escrowKeyManager.sendEscrowKey(context, pinInfo) != DefaultEscrowKeyKeyManager.Result.SUCCESS)
            {
                Logger.e("PBE: Init", "unable to escrow ,deinit the sdkContext !!!");

                //deinit sdk context when escrow fails
                SDKContextManager.deInit();
                //set application context
                SDKContextManager.getSDKContext().setContext(context.getApplicationContext());
                success = false;
            }
        }
        else if (success && !escrowKeyManager.isEscrowed() && pinInfo == null)
        {
            // Without a PinInfo, the task only logs and still returns true, so escrow stays
            // pending.
            Logger.e("PBE: Init", "Need to escrow dataModel was empty");
        }

        return success;
    }

    @Override
    public Object call()
    {
        return initWithPassword();
    }


}
