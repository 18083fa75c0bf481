/*
 * Applies a token supplied by the caller, instead of deriving one from a new passcode, using the
 * same sequence of steps as the passcode rotation. rotate() first rejects a token with missing
 * fields via isNewTokenValid. It then calls initAndPrepare, which checks or initializes the SDK
 * context with the current passcode, and performRotation, which resets the key store, caches the
 * supplied token and may prepare escrow. Next comes runEscrow when nothing is escrowed, then
 * commitRotation. escrowData and previousToken are instance state filled during rotate and read by
 * later steps. The result is true only when the supplied token was stored.
 */
package com.lanrilor.keymanagement.unifiedpin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.keymanagement.proxy.KeyChainSDKContext;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinChangePasscodeChannel;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyKeyManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;

public class UnifiedPinTokenRotationTask implements Callable {

    private static final String logTag = UnifiedPinTokenRotationTask.class.getSimpleName();
    private Context context;
    /**
     * Filled by performRotation only when the escrow is rebuilt; runEscrow sends it.
     */
    private EscrowRequestParams escrowData;
    /**
     * Supplied token used for caching, hashing, escrow encryption and storage; the local variable
     * of the same name in rotate shadows it.
     */
    private final UnifiedPinToken newToken;
    /**
     * Ep2 key saved before any change; setPin restores it on cancel.
     */
    private String previousToken;
    private String currentPasscode;

    public UnifiedPinTokenRotationTask(Context context, String currentPasscode, UnifiedPinToken token) {
        this.context = context;
        this.currentPasscode = currentPasscode;
        this.newToken = token;
        this.escrowData = new EscrowRequestParams();
    }

    public Boolean rotate() {
        Logger.i("PBE: Rotate", "PBE: UnifiedPinTokenRotationTask called");
        KeyChainSDKContext sdkContext = (KeyChainSDKContext) SDKContextManager.getSDKContext();
        Context appContext = context.getApplicationContext();
        UnifiedPinAppContext pbeContext = (UnifiedPinAppContext) appContext;
        UnifiedPinKeyStore keyStore = pbeContext.getTokenKeyManager();
        TokenChannel tokenChannel = pbeContext.getTokenStorage();
        EscrowKeyManager escrowKeyManager = pbeContext.getEscrowKeyManager();
        // Read before the validity check, so the key store is queried even when the supplied token
        // is rejected.
        UnifiedPinToken currentToken = createToken(keyStore);
        previousToken = keyStore.getEp2Key();

        // Returns before initAndPrepare, so neither the SDK context nor the key store is changed
        // for an invalid token.
        if (!isNewTokenValid()) {
            Logger.d("PBE: Rotate", "PBE: newToken is invalid UnifiedPinRotationTask return false");
            return false;
        }

        UnifiedPinToken newToken = null;

        Boolean isInitAndPrepSuccess = initAndPrepare(sdkContext, escrowKeyManager, keyStore, tokenChannel);

        if (isInitAndPrepSuccess) {
            Logger.d("PBE: Rotate", "PBE: isInitAndPrepSuccess is true");

            DefaultEscrowKeyKeyManager.Result runEscrowSuccess;
            boolean isEscrowed = escrowKeyManager.isEscrowed();
            // An existing escrow counts as SUCCESS, so no escrow request is sent.
            if (isEscrowed) {
                runEscrowSuccess = isEscrowed? DefaultEscrowKeyKeyManager.Result.SUCCESS: DefaultEscrowKeyKeyManager.Result.FAILURE;
            } else {
                runEscrowSuccess = runEscrow(sdkContext, escrowKeyManager);
            }
            if (runEscrowSuccess.equals(DefaultEscrowKeyKeyManager.Result.SUCCESS)) {
                newToken = commitRotation(sdkContext, (P2PContext) appContext, pbeContext, keyStore, tokenChannel, currentToken);
            } else {
                // Rollback: reopens the rotation, drops the cached token and restores the saved
                // Ep2 key.
                keyStore.startRotation();
                tokenChannel.resetCachedToken();
                keyStore.setPin(previousToken);
            }
        }

        Logger.d("PBE: Rotate", "UnifiedPinTokenRotationTask return newToken" + ((newToken != null) ? Boolean.valueOf(newToken.isComplete()) : null));
        return newToken != null;

    }

    @Override
    public Object call() {
        return rotate();
    }

    private UnifiedPinToken createToken(UnifiedPinKeyStore keyStore) {
        return new UnifiedPinToken(keyStore.getPasswordFor(currentPasscode), keyStore.getVersion(),
                keyStore.getMkSalt(), keyStore.getSalt(), keyStore.getPbSalt(), keyStore.getEp2Key(), keyStore.getAuthMetaData());
    }

    /**
     * Returns false for an empty current passcode. Any exception thrown during initialization or
     * performRotation is caught and logged, and the result is false.
     */
    private boolean initAndPrepare(SDKContext sdkContext, EscrowKeyManager escrowKeyManager,
                                   UnifiedPinKeyStore keyStore, TokenChannel tokenChannel) {
        boolean isInitSuccess = false;
        SDKContext.State state = SDKContextManager.getSDKContext().getCurrentState();
        try {
            Logger.d("PBE: Rotate", "sdk context state " + state);

            String masterKeyPasscode = currentPasscode;
            if (!TextUtils.isEmpty(masterKeyPasscode)) {
                boolean isInitChecked = true;

                // A running context validates the passcode. An IDLE context is initialized with
                // it, and a non-empty Dk then counts as success.
                if (state != SDKContext.State.IDLE) {
                    isInitChecked = sdkContext.getKeyManager().isPassCodeValid(masterKeyPasscode);
                } else {
                    sdkContext.init(context, masterKeyPasscode);
                    String masterKey = sdkContext.getKeyManager().getDk();
                    isInitChecked = !TextUtils.isEmpty(masterKey);
                }
                if (!isInitChecked) {
                    Logger.e("PBE: Rotate", "invalid token for master key manager");
                } else {
                    isInitSuccess = performRotation(sdkContext, escrowKeyManager, keyStore, tokenChannel);
                }

            } else {
                Logger.e("PBE: Rotate", "could not getMasterKeyPasscode");
            }
        } catch (Exception ex) {
            Logger.e("PBE: Rotate", "exception while initializing sdkContext", ex);
        }
        return isInitSuccess;
    }

    /**
     * Requires non-empty ep1Mk, ep2Mk, rs1, mkSalt and pbSalt and a non-null authMetaData; any
     * other field is not checked here.
     */
    private boolean isNewTokenValid() {
        return !TextUtils.isEmpty(newToken.ep1Mk) && !TextUtils.isEmpty(newToken.ep2Mk) && !TextUtils.isEmpty(newToken.rs1) && !TextUtils.isEmpty(newToken.mkSalt) && newToken.authMetaData != null && !TextUtils.isEmpty(newToken.pbSalt);
    }

    /**
     * Returns false only when the secure preferences are null. Otherwise it resets the key store,
     * passes the token to matchesToken and caches it before deciding on escrow.
     */
    @SuppressLint("CommitPrefEdits")
    private boolean performRotation(SDKContext sdkContext, EscrowKeyManager escrowKeyManager, UnifiedPinKeyStore keyStore, TokenChannel tokenChannel) {
        boolean isPrepareComplete = false;

        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        if (securePreferences != null) {
            keyStore.reset();
            Logger.d("PBE: Rotate", "Transaction started !!");
            keyStore.matchesToken(newToken);
            tokenChannel.setCachedToken(newToken);
            Logger.d("PBE: Rotate", "cache set to new token ");
            boolean isEscrowRequired = false;
            // The existing escrow is kept only when something is already escrowed and the token's
            // hash equals the current passcode. In every other case the escrow is rebuilt below.
            if (escrowKeyManager.isEscrowed() && currentPasscode.equals(keyStore.hashToken(newToken))) {
                isEscrowRequired = true;
            }
            Logger.d("PBE: Rotate", "isEscrowRequired " + isEscrowRequired);
            if (!isEscrowRequired) {
                Logger.d("PBE: Rotate", "setting escrow dataModel from securePrefs");
                // Missing preferences give empty strings and a zero user id.
                escrowData.setServerHost(securePreferences.getString("host", ""));
                escrowData.setServerUrl(securePreferences.getString("userAgent", ""));
                escrowData.setVersion(securePreferences.getString("console_version", ""));
                escrowData.setHmacKey(securePreferences.getString("hmacToken", ""));
                escrowData.setEnrollmentUserId(securePreferences.getLong("userId", 0L));
                // Clearing the flag makes rotate's later isEscrowed check decide whether runEscrow
                // sends the key encrypted from the supplied token.
                escrowKeyManager.clearEscrowed();
                Logger.d("PBE: Rotate", "Escrow has been reset");
                escrowKeyManager.setEscrowKey(keyStore.encryptToken(newToken));

            }
            isPrepareComplete = true;
        }
        return isPrepareComplete;
    }

    /**
     * Gives FAILURE without sending when the secure preferences are null.
     */
    private DefaultEscrowKeyKeyManager.Result runEscrow(SDKContext sdkContext, EscrowKeyManager escrowKeyManager) {
        DefaultEscrowKeyKeyManager.Result result = DefaultEscrowKeyKeyManager.Result.FAILURE;
        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        if (securePreferences != null) {
            result = escrowKeyManager.sendEscrowKey(this.context, this.escrowData);
        } else {
            Logger.d("PBE: Rotate", "skipping escrow");
        }
        return result;
    }

    /**
     * stagedToken stays null unless the token is actually stored. An IDLE context or an empty
     * passcode therefore returns null with no rollback here, and rotate returns false.
     */
    private UnifiedPinToken commitRotation(KeyChainSDKContext sdkContext, P2PContext appContext, UnifiedPinAppContext pbeContext,
                                           UnifiedPinKeyStore keyStore, TokenChannel tokenChannel, UnifiedPinToken previousToken) {
        Boolean isTokenEmpty = false;
        UnifiedPinToken stagedToken = null;
        // If the SDK context went back to idle, nothing is committed and the change stays incomplete.
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE || TextUtils.isEmpty(this.currentPasscode)) {
            isTokenEmpty = true;
        }
        if (!isTokenEmpty) {
            // The hash of the supplied token becomes the master key passcode. updatePasscode runs
            // only when that hash differs from the current passcode.
            String currentToken = keyStore.hashToken(newToken);
            P2PChannel p2PChannel = appContext.getChannel(UnifiedPinChangePasscodeChannel.buildChannelId(this.context));
            if (!TextUtils.isEmpty(currentToken)) {

                if (!this.currentPasscode.equals(currentToken)) {
                    sdkContext.updatePasscode(this.context, this.currentPasscode, currentToken);
                    Logger.d("PBE: Rotate", "Master Key rotation has been done");
                }

                // finishRotation comes before storeToken. stagedToken is set only after the store,
                // and the P2P push follows; a missing channel is only logged.
                keyStore.finishRotation();
                Logger.d("PBE: Rotate", "endTransaction");
                tokenChannel.storeToken(newToken);

                stagedToken = newToken;
                if (p2PChannel != null) {
                    p2PChannel.pushData();
                } else {
                    Logger.e("PBE: Rotate", "Rotation done not broadcasting change of passcode");
                }
            } else {
                Logger.d("PBE: Rotate", "cannot get P cancel transaction reset cache");
                // The cancel restores this.previousToken, the saved Ep2 key string, not the
                // parameter of the same name, and returns null.
                keyStore.startRotation();
                tokenChannel.resetCachedToken();
                keyStore.setPin(this.previousToken);
            }
        }
        return stagedToken;
    }
}
