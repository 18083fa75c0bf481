/*
 * A peer channel for the unified PIN token. TokenInitTask reads the token through
 * requestAndSaveTokenFromMemoryOrStorageOrChannel or the inherited getLocalData, and
 * UnifiedPinInitHandler listens to it for init status.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import android.content.ComponentName;

import com.lanrilor.executor.ListenableTask;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.p2p.P2PChannel;

import java.util.concurrent.TimeUnit;

public interface UnifiedPinManager extends P2PChannel
{

    UnifiedPinToken requestAndSaveTokenFromMemoryOrStorageOrChannel(int timeout, TimeUnit timeUnit, int retries) throws InterruptedException;

    UnifiedPinToken getToken(int timeout, TimeUnit timeUnit, int retries) throws InterruptedException;

    void setToken(UnifiedPinToken token);

    void storeToken(String password, UnifiedPinToken authMetaData);

    void setEscrowKey(EscrowRequestParams requestParams, String escrowKey, AuthMetaData authMetaData);

    void clearToken();

    void initWithCredentials(String username, String password, AuthMetaData authMetaData);

    boolean isValid();

    /**
     * UnifiedPinInitHandler adds itself here just before calling getInitStatus, and removes itself
     * in onValidateInit(boolean).
     */
    void addListener(UnifiedPinManager.PinManagerListener changePinActivity);

    void removeListener(UnifiedPinManager.PinManagerListener listener);

    ListenableTask<Boolean> getInitStatus();

    ListenableTask<Boolean> fetchTokenAsync(boolean fromPeer, int timeout, TimeUnit timeUnit, int retries);

    /**
     * Callbacks from the manager; of the four, UnifiedPinInitHandler acts only on
     * onValidateInit(boolean) and leaves the rest empty.
     */
    interface PinManagerListener
    {
        void onValidateInit(boolean result);

        void onValidateInit(boolean b, String message);

        void onValidateRotationResponse(boolean rotationResponse, String message);

        void onTokenResponse(final ComponentName service, final UnifiedPinManager manager, final UnifiedPinToken token);
    }
}
