/*
 * Implemented by the application object. The code here casts getApplicationContext(), or in
 * PinNotificationSync the context itself, to this type to reach the PIN manager, the notification
 * manager, token storage, the key store and the escrow manager, so a context that does not
 * implement it fails with ClassCastException.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import android.content.Intent;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinKeyStore;

public interface UnifiedPinAppContext
{

    UnifiedPinManager getUnifiedPinManager();

    PinInputManager getUnifiedPinInputManager();

    PinChannel getUnifiedPinChangePinManager();

    TokenChannel getTokenStorage();

    UnifiedPinKeyStore getTokenKeyManager();

    EscrowKeyManager getEscrowKeyManager();

    void onServerDetailsChange();

    Intent getNotificationActivityIntent();
}
