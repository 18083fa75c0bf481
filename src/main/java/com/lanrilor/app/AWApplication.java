/*
 * Answers the SDK's questions about the app from three sources: fixed defaults (null, false, true,
 * an empty list, "21"), the application itself as context and package name, and two helpers to
 * which the unified PIN and P2P members delegate. Both helpers are built on first use under the
 * instance lock, so each is made at most once per application object. The PIN helper is forced in
 * onCreate, while the P2P helper waits for its first P2P call. The command members instead build a
 * new object on every call.
 */
package com.lanrilor.app;

import android.app.Application;
import android.util.Log;

import com.lanrilor.bizlib.command.CommandContext;
import com.lanrilor.bizlib.command.CommandDefinitionFactory;
import com.lanrilor.bizlib.command.CommandSendThread;
import com.lanrilor.bizlib.command.DefaultCommandDefinitionFactory;
import com.lanrilor.bizlib.command.SdkCommandSendThread;
import com.lanrilor.bizlib.command.processor.CommandProcessor;
import com.lanrilor.bizlib.command.processor.SdkCommandProcessor;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinContextImpl;
import com.lanrilor.keymanagement.unifiedpin.api.PinChannel;
import com.lanrilor.keymanagement.unifiedpin.api.PinInputManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.sdk.configuration.SettingsExtension;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.SDKP2PContext;
import com.lanrilor.storage.PreferenceErrorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK-managed application. It is the context that the SDK, the unified PIN, the P2P
 * channels and the command processor find through getApplicationContext(); the unified PIN members
 * are handed on to UnifiedPinContextImpl and the P2P members to SDKP2PContext. onCreate ends with
 * the subclass hook onPostCreate().
 */
public abstract class AWApplication extends Application implements SDKLoginDataCollector, SDKContextHelper.InitSettings,
        UnifiedPinAppContext, P2PContext, CommandContext, PreferenceErrorListener {

    /**
     * Null until the first unified PIN call or onCreate; set only inside the synchronized getter.
     */
    private UnifiedPinContextImpl unifiedPinContext;

    /**
     * Null until the first P2P member is called; onCreate does not create it.
     */
    private SDKP2PContext p2pContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the SDK context factory and hands this context to the SDK before anything reads it.
        getUnifiedPinContext();
        // Runs after the PIN helper exists, so an override may already use the unified PIN
        // members.
        onPostCreate();
    }

    /**
     * Runs at the end of onCreate.
     */
    public void onPostCreate() {
    }

    /**
     * Synchronized so that two threads making the first call still share one helper.
     */
    private synchronized UnifiedPinContextImpl getUnifiedPinContext() {
        if (unifiedPinContext == null) {
            unifiedPinContext = new UnifiedPinContextImpl(this);
        }
        return unifiedPinContext;
    }

    /**
     * Shares the instance lock with the PIN getter, so creating one helper briefly blocks a first
     * call for the other.
     */
    private synchronized SDKP2PContext getP2PContext() {
        if (p2pContext == null) {
            p2pContext = new SDKP2PContext(this);
        }
        return p2pContext;
    }

    @Override
    public String getAppTextEula() {
        // Null here; a subclass overrides this to supply its own text.
        return null;
    }

    @Override
    public boolean getMagCertificateEnable() {
        return false;
    }

    @Override
    public List<SDKBaseHandler> getAppExtraSteps(SDKContextHelper.AWContextCallBack contextCallBack) {
        // A new empty list on each call, so the caller may add steps without affecting later
        // calls.
        return new ArrayList<>();
    }

    @Override
    public int getScheduleSdkFetchTime() {
        // The constant is inherited from one of the implemented interfaces; it is not declared in
        // this class.
        return DEFAULT_SCHEDULE_SDK_FETCH_TIME_MILLIS;
    }

    @Override
    public boolean requiresSDKSettings() {
        return true;
    }

    @Override
    public SettingsExtension getSettingsExtension() {
        return null;
    }

    /**
     * The app fetches no application settings of its own.
     */
    @Override
    public String getApplicationConfigType() {
        return null;
    }

    @Override
    public String getSDKConfigType() {
        // A fixed configuration type string, unlike the application config type, which is null.
        return "21";
    }

    @Override
    public android.content.Context getAwAppContext() {
        // The application object itself serves as the context handed to the SDK.
        return this;
    }

    @Override
    public MasterKeyManager getKeyManager() {
        // No master key manager is supplied here; subclasses may override this.
        return null;
    }

    /**
     * @return the password the SDK keys are made with; null lets the SDK make them itself
     */
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public UnifiedPinManager getUnifiedPinManager() {
        // This and the other unified PIN getters each go through the lazy getter, so the first of
        // them creates the helper if onCreate has not run yet.
        return getUnifiedPinContext().getUnifiedPinManager();
    }

    @Override
    public PinInputManager getUnifiedPinInputManager() {
        return getUnifiedPinContext().getUnifiedPinInputManager();
    }

    @Override
    public PinChannel getUnifiedPinChangePinManager() {
        return getUnifiedPinContext().getUnifiedPinChangePinManager();
    }

    @Override
    public TokenChannel getTokenStorage() {
        return getUnifiedPinContext().getTokenStorage();
    }

    @Override
    public UnifiedPinKeyStore getTokenKeyManager() {
        return getUnifiedPinContext().getTokenKeyManager();
    }

    @Override
    public EscrowKeyManager getEscrowKeyManager() {
        return getUnifiedPinContext().getEscrowKeyManager();
    }

    @Override
    public void onServerDetailsChange() {
        // Passes the server change on to the PIN helper, creating it first if needed.
        getUnifiedPinContext().onServerDetailsChange();
    }

    @Override
    public P2PChannel getChannel(String channelId) {
        // This and the other P2P members pass through to the lazily made P2P helper.
        return getP2PContext().getChannel(channelId);
    }

    @Override
    public void initService(String channelIdentifier) {
        getP2PContext().initService(channelIdentifier);
    }

    @Override
    public void registerChannel(String id, P2PChannel channel) {
        getP2PContext().registerChannel(id, channel);
    }

    @Override
    public boolean shouldRegisterForSSO() {
        return getP2PContext().shouldRegisterForSSO();
    }

    @Override
    public void unRegisterChannel(String id) {
        getP2PContext().unRegisterChannel(id);
    }

    @Override
    public String getRequestorId() {
        // Requests are identified by the app's package name.
        return getPackageName();
    }

    @Override
    public CommandSendThread getCommandSendThread() {
        // Makes a new send thread on each call, with this object as both of its arguments; it is
        // not started here.
        return new SdkCommandSendThread(this, this);
    }

    @Override
    public CommandProcessor getCommandProcessor() {
        // Each call asks the factory for a processor; whether instances are reused is up to
        // SdkCommandProcessor.create.
        return SdkCommandProcessor.create(this);
    }

    @Override
    public CommandDefinitionFactory getCommandDefinitionFactory() {
        // A fresh default factory on each call.
        return new DefaultCommandDefinitionFactory();
    }

    @Override
    public void onPreferenceError(PreferenceErrorCode errorCode, String... message) {
        // Only the error code is logged; the message arguments are dropped.
        Log.w("AWApplication", "Preference error " + errorCode);
    }
}
