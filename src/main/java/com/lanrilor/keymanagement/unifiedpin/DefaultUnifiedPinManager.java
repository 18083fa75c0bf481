/*
 * Keeps a unified PIN token in step across this app's memory cache, its key store and persisted
 * preferences, its token storage, and peer apps reached over a P2P channel, and it starts PIN init
 * and rotation work on a shared queue. Token lookups fall through the cache, then disk, then a
 * storage retrieval plus a peer pull with a bounded wait. Peer data that arrives goes through
 * storeData, which either wipes the app or stores a matching token and may start a background
 * init. Queue results come back through small callback classes into the notify methods, which post
 * listener fan-out runnables to callbackHandler with a copy of the listener set.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager.PinManagerListener;
import com.lanrilor.keymanagement.unifiedpin.task.PasswordInitTask;
import com.lanrilor.keymanagement.unifiedpin.task.TokenInitTask;
import com.lanrilor.keymanagement.unifiedpin.task.UnifiedPinRotationTask;
import com.lanrilor.keymanagement.unifiedpin.task.UnifiedPinTokenRotationTask;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenWaitListener;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.P2PListener;
import com.lanrilor.sdk.p2p.P2PTimerConfig;
import com.lanrilor.sdk.p2p.P2PTimerFactory;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultUnifiedPinManager extends AbstractP2PChannel implements com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager, TokenChannel.TokenListener, P2PListener
{
    private final String logTag;
    private final Handler callbackHandler;
    private final Handler mainHandler;
    /**
     * Package-private so RotationTokenCallback can hash the rotated token through it.
     */
    final UnifiedPinKeyStore tokenManager;
    private final TokenChannel tokenStore;
    /**
     * True only while getToken waits on peers. While it is true, storeData stores nothing, apart
     * from the wipe case.
     */
    private boolean pullingFromChannel;
    /**
     * Used as a set: every value put is null. add and remove are synchronized on this manager, and
     * each notification iterates a copy of the keys.
     */
    private Map<PinManagerListener, Object> listeners;
    
    /**
     * The application context must implement UnifiedPinAppContext, or the cast throws. The manager
     * registers itself with the token store and as a P2P listener, so store changes reach
     * onTokenChanged and peer replies reach onDataResponse.
     */
    public DefaultUnifiedPinManager(final Context context, final Looper looper, final TokenChannel tokenStore) {
        super(context, looper);
        this.logTag = "DefaultUnifiedPinManager";
        this.listeners = new HashMap<PinManagerListener, Object>();
        this.mainHandler = new Handler(looper);
        this.tokenManager = ((UnifiedPinAppContext)context.getApplicationContext()).getTokenKeyManager();
        this.callbackHandler = new Handler(looper);
        (this.tokenStore = tokenStore).addListener(this);
        this.registerP2PListener(this);
        this.pullingFromChannel = false;
    }
    
    public static final String buildId(final Context context) {
        final String lowerCase = getSharedPref(context).getString("host", "").toLowerCase();
        String s;
        if (!lowerCase.startsWith("http") && !lowerCase.startsWith("https")) {
            s = "https://" + lowerCase;
        }
        else {
            s = lowerCase;
        }
        String s2;
        if (TextUtils.isEmpty((CharSequence)s)) {
            s2 = "";
        }
        else {
            s2 = Uri.parse(s).getHost();
        }
        return s2 + getSharedPref(context).getString("groupId", "") + "unifiedpin";
    }
    
    /**
     * Each listener registered at this moment gets onValidateInit on the callbackHandler looper.
     * Listeners added later miss this result.
     */
    void notifyInitValidated(final Boolean b) {
        Logger.d("PBE: Init", "fireValidateInitResponse " + b);
        this.callbackHandler.post((Runnable)new ValidateInitTask(this, new ArrayList<PinManagerListener>(this.listeners.keySet()), b));
    }
    
    /**
     * s carries the new passphrase, the new token's hash, or "" after a failed rotation, depending
     * on which callback calls this.
     */
    void notifyRotationValidated(final Boolean b, final String s) {
        Logger.d("PBE: Rotate", "fireValidateRotationResponse " + b);
        this.callbackHandler.post((Runnable)new ValidateRotationTask(this, new ArrayList<PinManagerListener>(this.listeners.keySet()), b, s));
    }
    
    /**
     * Starts an init only when the SDK is IDLE, the token has a non-empty rs1 and its hash is
     * non-empty. The init waits 1 second for at least 1 response, with the force flag set to
     * false.
     */
    private void initInBackground(final UnifiedPinToken unifiedPinToken) {
        if (SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE && !TextUtils.isEmpty((CharSequence)unifiedPinToken.rs1) && !TextUtils.isEmpty((CharSequence)this.tokenManager.hashToken(unifiedPinToken))) {
            Logger.i("PBE: Channel: Token", "initializing app in background current state is IDLE");
            this.fetchTokenAsync(false, 1, TimeUnit.SECONDS, 1);
        }
    }
    
    final synchronized void notifyInitValidatedWithPassphrase(final Boolean b, final String s) {
        Logger.d("PBE: Rotate", "fireValidateRotationResponse " + b);
        this.callbackHandler.post((Runnable)new ValidateInitWithPassphraseTask(this, new ArrayList<PinManagerListener>(this.listeners.keySet()), b, s));
    }
    
    /**
     * Returns the cached token at once if there is one. Otherwise it asks storage and peers, then
     * blocks up to timeout. InterruptedException from the wait propagates to the caller.
     */
    private UnifiedPinToken readFromStorageAndP2P(final int timeout, final TimeUnit unit, final int minResponses) throws InterruptedException {
        Boolean hasValidToken = null;
        Logger.d("PBE: Storage", "readFromStorageAndP2P() called with: timeout = [" + timeout + "], timeoutUnit = [" + unit + "], minResponses = [" + minResponses + "]");
        UnifiedPinToken tokenFromBlocking = this.tokenStore.getCachedToken();
        Object hasValidToken2;
        if (tokenFromBlocking != null) {
            hasValidToken2 = tokenFromBlocking.isComplete();
        }
        else {
            hasValidToken2 = null;
        }
        Logger.d("PBE: Storage", new StringBuilder().append("readFromStorageAndP2P() getCachedToken :").append(hasValidToken2).toString());
        if (tokenFromBlocking == null) {
            Logger.d("PBE: Storage", "readFromStorageAndP2P() read from AlarmManager");
            // A storage retrieval is requested only when the store reports that it holds no cached
            // token.
            if (!this.tokenStore.hasCachedToken()) {
                this.tokenStore.retrieveToken();
            }
            // Peers are pulled only when a channel is registered under this manager's id.
            if (((P2PContext)this.context.getApplicationContext()).getChannel(this.getId()) != null) {
                Logger.d("PBE: Storage", "pull from channel called to retrive token from other apps");
                this.pullData();
            }
            try {
                // On API 24 and later the store's own wait is used. On older platforms a
                // TokenWaitListener that counts minResponses collects replies from both the peer
                // fan-out and the store.
                if (Build.VERSION.SDK_INT >= 24) {
                    tokenFromBlocking = this.tokenStore.waitForToken(timeout, unit);
                }
                else {
                    // Older platforms wait on a listener registered with both this manager and the store
                    final TokenWaitListener listener = new TokenWaitListener(minResponses);
                    this.addListener(listener);
                    this.tokenStore.addListener(listener);
                    tokenFromBlocking = listener.awaitToken(timeout, unit);
                    this.removeListener(listener);
                    this.tokenStore.removeListener(listener);
                }
            }
            finally {
                Logger.d("PBE: Storage", "end requestAndSaveTokenFromMemoryOrStorageOrChannel");
            }
        }
        final StringBuilder append = new StringBuilder().append("readFromStorageAndP2P() return token :");
        if (tokenFromBlocking != null) {
            hasValidToken = tokenFromBlocking.isComplete();
        }
        Logger.d("PBE: Storage", append.append(hasValidToken).toString());
        return tokenFromBlocking;
    }
    
    private void clearAppData() {
        new LanriLorSDKServiceIntentHelper(this.context).clearAppData(ClearReasonCode.MAX_ATTEMPT_VIOLATION);
    }
    
    /**
     * Returns null unless the key store holds an ep1 key and the token rebuilt from it hashes to a
     * non-empty value.
     */
    private UnifiedPinToken getTokenFromDisk() {
        UnifiedPinToken tokenFromPrefs = null;
        if (!TextUtils.isEmpty((CharSequence)this.tokenManager.getEp1Key())) {
            final UnifiedPinToken tokenFromPrefs2 = this.readTokenFromPrefs();
            if (!TextUtils.isEmpty((CharSequence)this.tokenManager.hashToken(tokenFromPrefs2))) {
                tokenFromPrefs = tokenFromPrefs2;
            }
        }
        Logger.d("PBE: Storage", new StringBuilder().append("getTokenFromDisk (this will not have rs1): ").append(tokenFromPrefs != null).toString());
        return tokenFromPrefs;
    }
    
    /**
     * Rebuilds a token purely from the values the key store keeps, in the constructor's argument
     * order.
     */
    private UnifiedPinToken readTokenFromPrefs() {
        return new UnifiedPinToken(this.tokenManager.getEp1Key(), this.tokenManager.getVersion(), this.tokenManager.getMkSalt(), this.tokenManager.getSalt(), this.tokenManager.getPbSalt(), this.tokenManager.getEp2Key(), this.tokenManager.getAuthMetaData());
    }
    
    /**
     * These default preferences hold the "unifiedpin_change_passcode" and "token_applied" flags.
     */
    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
    }
    
    @Override
    public ListenableTask<Boolean> fetchTokenAsync(final boolean b, final int n, final TimeUnit timeUnit, final int n2) {
        Logger.d("PBE: Init", "empty init called ");
        final ListenableTask<Boolean> submitCallable = QueueManager.getInstance().submitCallable(this.logTag, new TokenInitTask(this.context, n, timeUnit, n2, b));
        if (submitCallable != null) {
            submitCallable.onSuccess(new ValidateInitCallback(this));
        }
        return submitCallable;
    }
    
    @Override
    public UnifiedPinToken requestAndSaveTokenFromMemoryOrStorageOrChannel(final int timeout, final TimeUnit unit, final int minResponses) throws InterruptedException {
        Logger.d(this.logTag, "requestAndSaveTokenFromMemoryOrStorageOrChannel  minResponses=" + minResponses);
        UnifiedPinToken cachedToken = this.tokenStore.getCachedToken();
        if (cachedToken == null) {
            final UnifiedPinToken tokenFromDisk = this.getTokenFromDisk();
            if (tokenFromDisk != null) {
                this.tokenStore.storeToken(tokenFromDisk);
                cachedToken = tokenFromDisk;
            }
            else {
                cachedToken = this.readFromStorageAndP2P(timeout, unit, minResponses);
            }
        }
        Boolean hasValidToken;
        if (cachedToken != null) {
            hasValidToken = cachedToken.isComplete();
        }
        else {
            hasValidToken = null;
        }
        Logger.d("PBE: Storage", new StringBuilder().append("requestAndSaveTokenFromMemoryOrStorageOrChannel return token :").append(hasValidToken).toString());
        return cachedToken;
    }
    
    /**
     * Listeners are called inline when this runs on the service looper. Otherwise the call is
     * posted to mainHandler as a TokenResponseTask. Nothing happens when there are no listeners.
     */
    protected synchronized void fireTokenResponse(final ComponentName componentName, final UnifiedPinToken token) {
        final ArrayList<PinManagerListener> list = new ArrayList<PinManagerListener>(this.listeners.keySet());
        final int size = list.size();
        Logger.d("PBE: Channel: Token", "fireTokenResponse for " + componentName + ", listeners=" + size);
        if (size > 0) {
            if (Looper.myLooper() != this.serviceLooper) {
                this.mainHandler.post((Runnable)new TokenResponseTask(this, list, componentName, token));
            }
            else {
                final Iterator<PinManagerListener> iterator = list.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onTokenResponse(componentName, this, token);
                }
            }
        }
    }
    
    @Override
    public synchronized void addListener(final PinManagerListener pinManagerListener) {
        this.listeners.put(pinManagerListener, null);
    }
    
    @Override
    public void setToken(final UnifiedPinToken unifiedPinToken) {
        Boolean complete;
        if (unifiedPinToken != null) {
            complete = unifiedPinToken.isComplete();
        }
        else {
            complete = null;
        }
        Logger.d("PBE: Storage", new StringBuilder().append("saveToken ").append(complete).toString());
        this.tokenStore.setCachedToken(unifiedPinToken);
        this.tokenStore.storeToken(unifiedPinToken);
        this.tokenManager.matchesToken(unifiedPinToken);
    }
    
    @Override
    public void onTokenChanged(final TokenChannel tokenChannel, final UnifiedPinToken unifiedPinToken) {
        Boolean complete;
        if (unifiedPinToken != null) {
            complete = unifiedPinToken.isComplete();
        }
        else {
            complete = null;
        }
        Logger.d("PBE: Channel: Token", new StringBuilder().append("onTokenStored ").append(complete).toString());
        if (unifiedPinToken != null) {
            this.mergeData(null, unifiedPinToken.toBundle());
        }
    }
    
    @Override
    public synchronized void setEscrowKey(final EscrowRequestParams escrowRequestParams, final String s, final AuthMetaData authMetaData) {
        this.initWithPassphraseForced(escrowRequestParams, s, authMetaData, false);
    }
    
    /**
     * Submits PasswordInitTask. On success the result and the passphrase s reach listeners through
     * onValidateInit(valid, s). Only a success callback is attached.
     */
    public synchronized void initWithPassphraseForced(final EscrowRequestParams escrowRequestParams, final String s, final AuthMetaData authMetaData, final boolean b) {
        Logger.d("PBE: Init", "init with passphrase called force " + b);
        final ListenableTask<Boolean> submitCallable = QueueManager.getInstance().submitCallable(this.logTag, new PasswordInitTask(this.context, escrowRequestParams, s, authMetaData, b));
        if (submitCallable != null) {
            submitCallable.onSuccess(new InitPassphraseCallback(this, s));
        }
    }
    
    @Override
    public void storeToken(final String s, final UnifiedPinToken unifiedPinToken) {
        Logger.d("PBE: Rotate", "validateRotationPassphrase with newToken called");
        final ListenableTask<Boolean> submitCallable = QueueManager.getInstance().submitCallable(this.logTag, new UnifiedPinTokenRotationTask(this.context, s, unifiedPinToken));
        if (submitCallable != null) {
            submitCallable.onSuccess(new RotationTokenCallback(this, unifiedPinToken)).onError(new RotationErrorCallback(this));
        }
    }
    
    @Override
    public void initWithCredentials(final String s, final String s2, final AuthMetaData authMetaData) {
        Logger.d("PBE: Rotate", "validateRotationPassphrase with newPassphrase called");
        final ListenableTask<Boolean> submitCallable = QueueManager.getInstance().submitCallable(this.logTag, new UnifiedPinRotationTask(this.context, s, s2, authMetaData));
        if (submitCallable != null) {
            submitCallable.onSuccess(new RotationPassphraseCallback(this, s2)).onError(new RotationErrorHandler(this));
        }
    }
    
    @Override
    public UnifiedPinToken getToken(final int timeout, final TimeUnit unit, final int minResponses) throws InterruptedException {
        Logger.d("PBE: Storage", "requestTokenFromChannel() called with: timeout = [" + timeout + "], timeoutUnit = [" + unit + "], minResponses = [" + minResponses + "]");
        final TokenWaitListener listener = new TokenWaitListener(minResponses);
        this.addListener(listener);
        this.tokenStore.addListener(listener);
        // Set before pullData so storeData also skips replies that arrive at once.
        this.pullingFromChannel = true;
        this.pullData();
        UnifiedPinToken token;
        try {
            token = listener.awaitToken(timeout, unit);
        }
        finally {
            this.removeListener(listener);
            this.tokenStore.removeListener(listener);
            this.pullingFromChannel = false;
            Logger.d("PBE: Storage", "end requestTokenFromPeers");
        }
        Boolean complete;
        if (token != null) {
            complete = token.isComplete();
        }
        else {
            complete = null;
        }
        Logger.d("PBE: Storage", new StringBuilder().append("requestTokenFromChannel() return token :").append(complete).toString());
        return token;
    }
    
    @Override
    public synchronized void removeListener(final PinManagerListener pinManagerListener) {
        this.listeners.remove(pinManagerListener);
    }
    
    @Override
    public boolean isValid() {
        boolean b = false;
        final SharedPreferences preferences = this.getPreferences();
        if (this.tokenManager.isLocked() && !preferences.getBoolean("unifiedpin_change_passcode", false) && !this.tokenManager.isEnrolled()) {
            b = true;
        }
        Logger.d("PBE: Storage", "isTokenStoredAndRotated " + b);
        return b;
    }
    
    @Override
    public void clearToken() {
        Logger.d("PBE: Storage", "clearToken called");
        this.tokenStore.resetCachedToken();
        this.tokenStore.clearToken();
        this.tokenManager.cancelRotation();
        Logger.i("PBE: Storage", "Token cleared from storage");
    }
    
    @Override
    public ListenableTask<Boolean> getInitStatus() {
        final P2PTimerConfig p2PTimerConfig = P2PTimerFactory.getP2PTimerConfig(this.context);
        return this.fetchTokenAsync(true, p2PTimerConfig.getTime(this.getId()), p2PTimerConfig.getTimeUnit(this.getId()), p2PTimerConfig.getMinResponse(this.getId()));
    }
    
    @Override
    public String getId() {
        return buildId(this.context.getApplicationContext());
    }
    
    @Override
    public Bundle getLocalData(final int n, final TimeUnit timeUnit) throws InterruptedException {
        boolean b = true;
        Logger.d("PBE: Channel: Token", "getLocalData called()");
        UnifiedPinToken unifiedPinToken = this.getTokenFromDisk();
        if (unifiedPinToken == null) {
            unifiedPinToken = this.tokenStore.getCachedToken();
            if (unifiedPinToken == null) {
                Logger.d("PBE: Channel: Token", "retrieving token from storage");
                this.tokenStore.retrieveToken();
                unifiedPinToken = this.tokenStore.waitForToken(2, timeUnit);
            }
            if (unifiedPinToken != null) {
                if (TextUtils.isEmpty((CharSequence)unifiedPinToken.pbSalt)) {
                    unifiedPinToken.pbSalt = this.tokenManager.getEp2Key();
                }
            }
            else if (this.tokenManager.isLocked()) {
                unifiedPinToken = this.readTokenFromPrefs();
                Logger.d("PBE: Channel: Token", new StringBuilder().append("getLocalData(): data not null: ").append(false).toString());
            }
        }
        else {
            // A disk token is also put into the cache, so later cache reads see it.
            this.tokenStore.setCachedToken(unifiedPinToken);
        }
        Bundle bundle;
        if (unifiedPinToken != null) {
            // Before sending, auth metadata is stamped with this app's package name and label, so
            // the receiving peer sees this app as the source.
            if (unifiedPinToken.authMetaData != null) {
                unifiedPinToken.authMetaData.sourcePackage = this.context.getPackageName();
                unifiedPinToken.authMetaData.appName = AuthStateManager.getAppLabel(this.context);
            }
            bundle = unifiedPinToken.toBundle();
        }
        else {
            bundle = null;
        }
        final StringBuilder append = new StringBuilder().append("getLocalData(): return data: ");
        if (bundle == null) {
            b = false;
        }
        Logger.d("PBE: Channel: Token", append.append(b).toString());
        return bundle;
    }
    
    @Override
    public boolean isDataEqual(final Bundle bundle, final Bundle bundle2) {
        boolean b = true;
        if (bundle != null || bundle2 != null) {
            final UnifiedPinToken fromBundle = UnifiedPinToken.fromBundle(bundle);
            final UnifiedPinToken fromBundle2 = UnifiedPinToken.fromBundle(bundle2);
            if (fromBundle2 == null || !fromBundle2.equals(fromBundle)) {
                b = false;
            }
        }
        return b;
    }
    
    @Override
    protected boolean isNewerData(final Bundle bundle, final Bundle bundle2) {
        final UnifiedPinToken fromBundle = UnifiedPinToken.fromBundle(bundle);
        UnifiedPinToken fromBundle2;
        if (bundle2 != null) {
            fromBundle2 = UnifiedPinToken.fromBundle(bundle2);
        }
        else {
            fromBundle2 = null;
        }
        final boolean newerThan = fromBundle.isNewerThan(fromBundle2);
        Logger.d("PBE: Channel: Change", "isNewerData return " + newerThan);
        return newerThan;
    }
    
    @Override
    public boolean mergeData(final ComponentName componentName, final Bundle bundle) {
        Logger.d("PBE: Channel: Token", "mergeData called from " + componentName);
        return super.mergeData(componentName, bundle);
    }
    
    @Override
    public void onDataResponse(final ComponentName componentName, final P2PChannel p2PChannel, final Bundle bundle) {
        Logger.d("PBE: Channel: Token", "onDataResponse " + UnifiedPinToken.fromBundle(bundle).isComplete());
        this.fireTokenResponse(componentName, UnifiedPinToken.fromBundle(bundle));
    }
    
    @SuppressLint({ "CommitPrefEdits" })
    @Override
    public void onDataUpdated() {
        this.getPreferences().edit().putBoolean("token_applied", true).commit();
        Logger.d("PBE: Storage", "onDataUpdated PREF_TOKEN_APPLIED flag set");
    }
    
    @Override
    public Bundle pullData(final int timeout, final TimeUnit unit, final int minResponses) throws InterruptedException {
        final UnifiedPinToken unifiedPinToken = this.requestAndSaveTokenFromMemoryOrStorageOrChannel(timeout, unit, minResponses);
        Bundle bundle;
        if (unifiedPinToken != null) {
            bundle = unifiedPinToken.toBundle();
        }
        else {
            bundle = null;
        }
        return bundle;
    }
    
    @Override
    public void pushData() {
        if (this.context != null && this.context instanceof P2PContext && ((P2PContext)this.context).shouldRegisterForSSO()) {
            super.pushData();
        }
    }
    
    @Override
    public void pushData(final ComponentName componentName, final ComponentName componentName2) {
        if (this.context != null && this.context instanceof P2PContext && ((P2PContext)this.context).shouldRegisterForSSO()) {
            super.pushData(componentName, componentName2);
        }
    }
    
    @Override
    public boolean requireSdkToInitialize() {
        return false;
    }
    
    @Override
    public boolean storeData(final Bundle bundle) {
        final UnifiedPinToken fromBundle = UnifiedPinToken.fromBundle(bundle);
        boolean b = false;
        final StringBuilder append = new StringBuilder().append("storeData token :");
        Boolean complete;
        if (fromBundle != null) {
            complete = fromBundle.isComplete();
        }
        else {
            complete = null;
        }
        Logger.d("PBE: Channel: Token", append.append(complete).toString());
        // A token without auth metadata means a peer reached the attempt limit: wipe locally too
        if (fromBundle != null && fromBundle.authMetaData == null) {
            Logger.d("PBE: Channel: Token", "storeData clearing token !! wiping!!!");
            this.clearToken();
            Logger.i("SDK CLEAR APP:", "app clear triggered by channel due to incorrect attempt reached");
            this.clearAppData();
        }
        else if (!this.pullingFromChannel) {
            // The token is stored only when its ep1Mk equals the local mk salt and the key store's
            // matchesToken accepts it. A successful store then tries a background init with the
            // token now cached.
            if (fromBundle != null && this.tokenManager.getMkSalt().equals(fromBundle.ep1Mk) && this.tokenManager.matchesToken(fromBundle)) {
                final boolean storeToken = this.tokenStore.storeToken(fromBundle);
                b = storeToken;
                if (storeToken) {
                    b = storeToken;
                    this.initInBackground(this.tokenStore.getCachedToken());
                }
            }
            Logger.d("PBE: Channel: Token", "storeData return " + b);
        }
        return b;
    }
    
    static {
        // Sets queue priority 10 for the tag that every task submitted by this manager uses, since
        // logTag holds the same string.
        QueueManager.getInstance().setPriority("DefaultUnifiedPinManager", 10);
    }
}
