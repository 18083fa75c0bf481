/*
 * Application-level context that lazily builds and caches the unified PIN components: key store,
 * token storage channel, PIN manager, change-passcode channel, escrow key manager and notification
 * input manager. Most components are built from the application context, and the channels and PIN
 * manager deliver callbacks on the looper from getCallbackLooper. The PIN manager is built on top
 * of the token storage channel, so asking for the manager first also creates that channel.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.lanrilor.keymanagement.proxy.KeyChainSDKContext;
import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyKeyManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.api.PinChannel;
import com.lanrilor.keymanagement.unifiedpin.api.PinInputManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.AlarmTokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.StorageTokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

/**
 * Context for unified access key app
 */
public class UnifiedPinContextImpl implements UnifiedPinAppContext
{
    static
    {
        // Runs when the class loads, so the keychain factory is installed before the constructor's
        // getSDKContext call.
        SDKContextManager.setContextFactory(new KeyChainSDKContext.Factory());
    }

    private final Context context;
    /**
     * Each cached component starts null and is created on first request; getters marked
     * synchronized build at most one instance even when first called from several threads.
     */
    private DefaultEscrowKeyKeyManager escrowKeyManager;
    private UnifiedPinKeyStore tokenKeyManager;
    private TokenChannel tokenStorage;
    private UnifiedPinManager unifiedPinManager;
    private PinChannel changePinManager;
    private PinNotificationManager inputManager;

    /**
     * Constructor
     * @param context for app
     */
    public UnifiedPinContextImpl(Context context)
    {
        this.context = context;
        SDKContextManager.getSDKContext().setContext(context);
    }

    /**
     * Get looper for unified pin
     *
     * @return Looper for main thread
     */
    protected Looper getCallbackLooper()
    {
        // Subclasses can override this to move callbacks of the token channel, change channel and
        // PIN manager off the main thread.
        return Looper.getMainLooper();
    }

    /**
     * Get input manager for unified pin
     *
     * @return the input manager
     */
    public PinNotificationManager getInputManagerImpl()
    {
        if(inputManager == null)
        {
            inputManager = new PinNotificationManager(context.getApplicationContext());
        }
        return inputManager;
    }
    
    @Override 
    public EscrowKeyManager  getEscrowKeyManager()
    {
        if (escrowKeyManager == null )
        {
            escrowKeyManager = new DefaultEscrowKeyKeyManager(context.getApplicationContext());
        }
        return escrowKeyManager;
    }

    @Override
    public Intent getNotificationActivityIntent()
    {
        Intent mainIntent = null;
        // Prefers the app's own launcher intent when the application implements AppDetails; if
        // that intent is null, the splash activity is used instead.
        if(context.getApplicationContext() instanceof SDKContextHelper.AppDetails)
        {
            SDKContextHelper.AppDetails details = (SDKContextHelper.AppDetails)context.getApplicationContext();
            mainIntent = details.getMainLauncherIntent();
        }

        if(mainIntent == null)
        {
            mainIntent = new Intent(context, SDKSplashActivity.class);
        }
        return mainIntent;
    }

    @Override
    public synchronized UnifiedPinKeyStore getTokenKeyManager()
    {
        if(tokenKeyManager == null)
        {
            // Unlike the other components, the key store is built with the context as given, not
            // its application context.
            tokenKeyManager = new UnifiedPinStorage(context);
        }
        return tokenKeyManager;
    }

    @Override
    public synchronized TokenChannel getTokenStorage()
    {
        // On API 24 and above a StorageTokenChannel is built; below that, or if none was built, an
        // AlarmTokenChannel is used, and once set the cached channel is returned unchanged.
        if(tokenStorage == null && Build.VERSION.SDK_INT >= 24)
        {
            tokenStorage = new StorageTokenChannel(context.getApplicationContext(), getCallbackLooper());
        }

        tokenStorage = tokenStorage == null ? new AlarmTokenChannel(context.getApplicationContext(), getCallbackLooper()): tokenStorage;

        return tokenStorage;

    }

    @Override
    public synchronized PinChannel getUnifiedPinChangePinManager()
    {
        if(changePinManager == null)
        {
            // The channel casts the given context to UnifiedPinAppContext, which works when the
            // application itself implements that interface.
            changePinManager = new UnifiedPinChangePasscodeChannel(context.getApplicationContext(), getCallbackLooper());
        }
        return changePinManager;
    }

    @Override
    public PinInputManager getUnifiedPinInputManager()
    {
        return getInputManagerImpl();
    }

    @Override
    public synchronized UnifiedPinManager getUnifiedPinManager()
    {
        if(unifiedPinManager == null)
        {
            // Calling getTokenStorage here re-enters this object's monitor, which Java allows, so
            // the storage channel is created first if needed.
            unifiedPinManager = new DefaultUnifiedPinManager(context.getApplicationContext(), getCallbackLooper(), getTokenStorage());
        }
        return unifiedPinManager;
    }

    @Override
    public void onServerDetailsChange()
    {
    }
}
