/*
 * Changes the passcode by building a new token from the key store, escrowing its key when needed,
 * and then committing it. rotate() runs the steps in order: it snapshots the current token and Ep2
 * key, then calls initAndPrepare, which checks the passcode and hands off to performRotation. It
 * then calls runEscrow when nothing is escrowed yet, and finally commitRotation. escrowData and
 * previousToken are filled early in the run and read by later steps, so the steps only work in
 * this order. When escrow fails, the rollback is startRotation, then resetCachedToken, then setPin
 * with the saved Ep2 key. call() wraps rotate() so the task can be run by an executor.
 */
package com.lanrilor.keymanagement.unifiedpin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;

public class UnifiedPinRotationTask implements Callable {

    private static final String logTag = UnifiedPinRotationTask.class.getSimpleName();
    private Context context;
    /**
     * Created empty here and filled by performRotation only when escrow is required; runEscrow
     * then sends it as is.
     */
    private EscrowRequestParams escrowData;
    /**
     * Ep2 key read at the start of rotate; setPin restores it whenever the rotation is cancelled.
     */
    private String previousToken;
    private String currentPasscode;
    private String newPasscode;
    private AuthMetaData authMetaData;

    public UnifiedPinRotationTask(Context context, String currentPasscode, String newPasscode, AuthMetaData authMetaData) {
        this.context = context;
        this.currentPasscode = currentPasscode;
        this.newPasscode = newPasscode;
        this.escrowData = new EscrowRequestParams();
        this.authMetaData = authMetaData;
    }

    /**
     * Returns true only when commitRotation returns a non-null token; the logged isComplete value
     * does not affect the result.
     */
    public Boolean rotate() {
        Logger.i("PBE: Rotate", "UnifiedPinRotationTask called");
        KeyChainSDKContext sdkContext = (KeyChainSDKContext) SDKContextManager.getSDKContext();
        Context appContext = this.context.getApplicationContext();
        UnifiedPinAppContext pbeContext = (UnifiedPinAppContext) appContext;
        UnifiedPinKeyStore keyStore = pbeContext.getTokenKeyManager();
        TokenChannel tokenChannel = pbeContext.getTokenStorage();
        EscrowKeyManager escrowKeyManager = pbeContext.getEscrowKeyManager();
        // Captured before performRotation calls keyStore.reset(), so it reflects the key store as
        // it was before the change.
        UnifiedPinToken currentToken = createToken(keyStore);
        // Must be read before initAndPrepare, because the reset inside performRotation changes the
        // key store's state.
        previousToken = keyStore.getEp2Key();
        Boolean isInitAndPrepSuccess = initAndPrepare(this.currentPasscode, this.newPasscode, sdkContext, escrowKeyManager, keyStore, tokenChannel);
        UnifiedPinToken newToken = null;
        if (isInitAndPrepSuccess) {
            Logger.d("PBE: Rotate", "isInitAndPrepSuccess is true");
            boolean isEscrowed = escrowKeyManager.isEscrowed();
            // An existing escrow counts as success with no network call; otherwise sendEscrowKey
            // must return SUCCESS.
            boolean runEscrowSuccess = (isEscrowed) ? isEscrowed : runEscrow(sdkContext, escrowKeyManager).equals(DefaultEscrowKeyKeyManager.Result.SUCCESS);
            if (runEscrowSuccess) {
                // The application context must implement both UnifiedPinAppContext and P2PContext,
                // or these casts throw ClassCastException.
                newToken = commitRotation(sdkContext, (P2PContext) appContext, pbeContext, keyStore, tokenChannel, currentToken);
            } else {
                Logger.d("PBE: Rotate", "failed prepare cancel transaction reset cache");
                // Rollback: reopens the rotation, drops the token cached by performRotation and
                // puts the saved Ep2 key back.
                keyStore.startRotation();
                tokenChannel.resetCachedToken();
                keyStore.setPin(previousToken);
            }
        }

        Logger.d("PBE: Rotate", " UnifiedPinRotationTask return " + " newToken" + (newToken != null && newToken.isComplete()));
        return newToken != null;

    }

    @Override
    public Object call() {
        return rotate();
    }

    private UnifiedPinToken createToken(UnifiedPinKeyStore keyStore) {
        UnifiedPinToken currentToken = new UnifiedPinToken(keyStore.getPasswordFor(this.currentPasscode), keyStore.getVersion(),
                keyStore.getMkSalt(), keyStore.getSalt(), keyStore.getPbSalt(), keyStore.getEp2Key(), keyStore.getAuthMetaData());

        return currentToken;
    }

    /**
     * Returns false without touching the SDK when the current passcode is empty. Any exception,
     * including one thrown inside performRotation, is caught and logged, and the result is false.
     */
    private boolean initAndPrepare(String currentPasscode, String newPasscode, SDKContext sdkContext, EscrowKeyManager escrowKeyManager,
                                   UnifiedPinKeyStore keyStore, TokenChannel tokenChannel) {
        boolean isInitSuccess = false;
        SDKContext.State state = SDKContextManager.getSDKContext().getCurrentState();
        try {
            Logger.d("PBE: Rotate", "sdk context state " + state);

            String masterKeyPasscode = currentPasscode;
            if (!TextUtils.isEmpty(masterKeyPasscode)) {
                boolean isInitChecked = true;

                // A running context checks the passcode directly. An IDLE context is first
                // initialized with it, and a non-empty Dk afterwards is taken as proof that it was
                // correct.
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
                    isInitSuccess = performRotation(currentPasscode, newPasscode, sdkContext, escrowKeyManager, keyStore, tokenChannel);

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
     * Returns false only when the secure preferences are null, and in that case leaves the key
     * store untouched. Otherwise it always caches a new token and returns true.
     */
    @SuppressLint("CommitPrefEdits")
    private boolean performRotation(String currentPasscode, String newPasscode, SDKContext sdkContext, EscrowKeyManager escrowKeyManager, UnifiedPinKeyStore keyStore, TokenChannel tokenChannel) {
        boolean isPrepareComplete = false;

        SDKSecurePreferences securePreferences = sdkContext.getSDKSecurePreferences();
        if (securePreferences != null) {
            Bundle bundle;
            boolean isEscrowRequired;
            boolean isEP1Valid;
            boolean saveEscrow;
            // isLocked() is read as EP1 validity; it selects how the bundle is built and feeds
            // isEscrowRequired.
            isEP1Valid = keyStore.isLocked();
            // escrow when nothing is escrowed yet or EP1 is not valid
            saveEscrow = !escrowKeyManager.isEscrowed();
            // Example: with EP1 valid and an existing escrow, no escrow is required. With EP1
            // invalid, escrow is required whatever the escrow state.
            isEscrowRequired = !isEP1Valid || saveEscrow;

            Logger.d("PBE: Rotate", "isEscrowRequired " + isEscrowRequired + " isEP1Valid " + isEP1Valid);
            // The transaction starts here; the failure paths later undo it with startRotation and
            // setPin.
            keyStore.reset();
            Logger.d("PBE: Rotate", "Transaction started !!");
            // With a valid EP1, the bundle is built from both passcodes plus the saveEscrow flag.
            // Otherwise it is built from the new passcode alone.
            if (isEP1Valid) {
                bundle = keyStore.createBundleWithKey(newPasscode, currentPasscode, this.authMetaData, saveEscrow);
            } else {
                bundle = keyStore.createBundle(newPasscode, this.authMetaData);
            }
            // The new token lives in the nested "token_key" bundle; caching it is what
            // commitRotation reads back.
            final UnifiedPinToken newToken = new UnifiedPinToken(bundle.getBundle("token_key"));
            Logger.d("PBE: Rotate", "cache set to new token ");
            tokenChannel.setCachedToken(newToken);
            if (isEscrowRequired) {
                Logger.d("PBE: Rotate", "setting escrow dataModel from securePrefs");
                // Missing preferences give empty strings and a zero user id rather than an error.
                escrowData.setServerHost(securePreferences.getString("host", ""));
                escrowData.setServerUrl(securePreferences.getString("userAgent", ""));
                escrowData.setVersion(securePreferences.getString("console_version", ""));
                escrowData.setHmacKey(securePreferences.getString("hmacToken", ""));
                escrowData.setEnrollmentUserId(securePreferences.getLong("userId", 0L));
                Logger.d("PBE: Rotate", "Escrow has been reset because there was no previous escrow");
                // The escrowed flag is cleared before the bundle's "escrow_key" is stored; rotate
                // reads isEscrowed again afterwards to decide whether runEscrow sends it.
                escrowKeyManager.clearEscrowed();
                escrowKeyManager.setEscrowKey(bundle.getString("escrow_key"));
            }
            Logger.d("PBE: Rotate", "new token created");
            isPrepareComplete = true;
        }
        return isPrepareComplete;
    }

    /**
     * Gives FAILURE without sending when the secure preferences are null, and rotate then rolls
     * back.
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
     * Works on the token cached by performRotation. If the SDK context is IDLE, it returns null
     * and stores nothing.
     */
    private UnifiedPinToken commitRotation(KeyChainSDKContext sdkContext, P2PContext appContext, UnifiedPinAppContext pbeContext,
                                           UnifiedPinKeyStore keyStore, TokenChannel tokenChannel, UnifiedPinToken previousToken) {
        Boolean isTokenEmpty = false;
        UnifiedPinToken newToken = tokenChannel.getCachedToken();
        // If the SDK context went back to idle, nothing is committed and the change stays incomplete.
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE) {
            newToken = null;
            isTokenEmpty = true;
        } else if (TextUtils.isEmpty(this.currentPasscode) || this.newPasscode == null) {
            isTokenEmpty = true;
        }
        if (!isTokenEmpty) {
            // The hash of the new token becomes the master key passcode. updatePasscode runs only
            // when that hash differs from the current passcode.
            String currentToken = keyStore.hashToken(newToken);
            P2PChannel p2PChannel = appContext.getChannel(UnifiedPinChangePasscodeChannel.buildChannelId(this.context));
            if (!TextUtils.isEmpty(currentToken)) {

                if (!this.currentPasscode.equals(currentToken)) {
                    sdkContext.updatePasscode(this.context, this.currentPasscode, currentToken);
                    Logger.d("PBE: Rotate", "Master Key rotation has been done");
                }

                // finishRotation is called before storeToken, and peers are notified over the P2P
                // channel only afterwards; a missing channel is only logged.
                keyStore.finishRotation();
                Logger.d("PBE: Rotate", "endTransaction");
                tokenChannel.storeToken(newToken);

                if (p2PChannel != null) {
                    p2PChannel.pushData();
                } else {
                    Logger.e("PBE: Rotate", "Rotation done not broadcasting change of passcode");
                }
                Logger.d("PBE: Rotate", "broadcast done on channel for rotate and token has been stored");
            } else {
                Logger.d("PBE: Rotate", "cannot get P cancel transaction reset cache");
                // The cancel uses this.previousToken, the saved Ep2 key string, not the parameter
                // of the same name.
                keyStore.startRotation();
                tokenChannel.resetCachedToken();
                keyStore.setPin(this.previousToken);
            }
        }
        return newToken;
    }
}
